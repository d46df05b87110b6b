/*
 * Shows a baby's monthly assessment report with a user-picked photo, turns the report area into an
 * image, uploads it and shares the uploaded URL to WeChat. loadData starts two view-model
 * requests, and the observers registered in initViewObservable fill in the name, the study summary
 * and the QR code. Tapping the photo frame runs a chain: generateImage draws the view into a
 * bitmap, saveImageToLocal writes a PNG on an IO thread, uploadImage sends it, share signs in
 * first when needed and then shares, and show10CoinDialog ends the flow. The fields isSigned and
 * todayGainCoinCount are shared across these steps and decide whether the coin reward is shown and
 * played.
 */
package com.evleto.business.classes.ui.detail.punchcard

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.text.Spannable
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.evleto.business.classes.R
import com.evleto.business.classes.ui.detail.CourseDetailScaleImageTipPopup
import com.evleto.business.classes.ui.detail.SpannableBuilder
import com.evleto.business.classes.ui.detail.viewmodel.CourseDetailViewModel
import com.evleto.business.classes.widget.song.dialog.CoinsAnimDialog
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.base.bean.UploadImage
import com.evleto.component.core.net.service.ApiManager
import com.evleto.component.core.sdk.umeng.WXUtils
import com.evleto.component.core.utils.AppCacheManager
import com.evleto.component.core.utils.IOUtils
import com.evleto.component.core.utils.LoadingDialog
import com.evleto.component.core.utils.PermissionUtil
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.core.extensions.dp2px
import com.evleto.general.core.log.BobbyLogUtils
import com.evleto.general.core.utils.KeyValueUtil
import com.evleto.general.imageloader.extensions.loadImage
import com.evleto.general.network.http.Transformer
import com.evleto.general.network.observers.DataObserver
import com.blankj.utilcode.util.ImageUtils
import com.lxj.xpopup.XPopup
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.classes_fragment_punch_card.*
import java.io.File

/**
 * 宝贝测评报告打卡
 */
class CourseDetailPunchCardFragment : AppMVVMFragment() {

    /**
     * Supplies the learning-info and QR-code LiveData, plus the sign-in LiveData and request used
     * by share.
     */
    private val mViewModel by viewModels<CourseDetailViewModel>()
    private var classId: Int = 0
    private var courseId: Int = 0
    private var recordId: Int = 0
    /**
     * Starts from the fragment arguments and is overwritten by the sign-in result in share. It
     * decides whether share signs in first and whether the coin reward is shown.
     */
    private var isSigned: Boolean = false

    /**
     * 今天获得的金币数
     */
    private var todayGainCoinCount: Int = 0
    /**
     * Built on the first pick from a permission-checked tap and reused for later picks.
     */
    private var chooseBabyImage: ChooseBabyImage? = null

    override fun getLayoutId() = R.layout.classes_fragment_punch_card

    override fun getViewModel(): BaseViewModel<*> = mViewModel

    override fun initParam() {
        super.initParam()
        // Missing arguments fall back to 0 or false; a recordId of 0 is still sent to
        // getLearningInfo.
        classId = arguments?.getInt("class_id") ?: 0
        courseId = arguments?.getInt("course_id") ?: 0
        recordId = arguments?.getInt("course_record_id") ?: 0
        isSigned = arguments?.getBoolean("course_is_signed") ?: false
        todayGainCoinCount = arguments?.getInt("user_today_gain_coin_count") ?: 0
    }

    override fun initViewObservable() {
        // Every emission resets the photo area to the no-photo state, so a re-delivered value
        // hides a photo the user already picked.
        mViewModel.mLearningInfo.observe(this) { learningInfo ->
            showContent()
            showWithNotUploadPhoto()
            tv_baby_name.text = learningInfo.baby.nickname
            tv_baby_desp.text = getBabyDesp(learningInfo.stat.dayCount, learningInfo.stat.totalWordCount)
        }

        mViewModel.mMonthExamQrCode.observe(this) { url ->
            iv_qr_code.loadImage(url, R.drawable.general_image_placeholder_big)
        }
    }

    override fun initView() {
        initEvent()
    }

    override fun loadData() {
        super.loadData()
        // Both requests are started together; their results arrive only through the observers set
        // up in initViewObservable.
        mViewModel.getLearningInfo(recordId)
        mViewModel.getMonthExamQrCode()
    }

    private fun showWithNotUploadPhoto() {
        //显示电影
        iv_cinema.visibility = View.VISIBLE
        //隐藏上传图片
        ll_upload_baby_photo.visibility = View.GONE
        //显示上传按钮
        tv_upload_baby_photo.visibility = View.VISIBLE
    }

    /**
     * Internal so other classes in the module can call it. The safe calls skip any view whose
     * lookup returns null.
     */
    internal fun showReuploadPhoto() {
        //隐藏电影
        iv_cinema?.visibility = View.GONE
        //显示上传图片
        ll_upload_baby_photo?.visibility = View.VISIBLE
        //隐藏上传按钮
        tv_upload_baby_photo?.visibility = View.GONE

        // For example, unsigned with 299 coins today shows the +coin hint, while 300 coins or an
        // already-signed user hides it.
        if (checkShowCoin()) {
            showCoin()
        } else {
            hideCoin()
        }
    }

    private fun showCoin() {
        iv_add_coin?.visibility = View.VISIBLE
        tv_add_coin?.visibility = View.VISIBLE
    }

    private fun hideCoin() {
        iv_add_coin?.visibility = View.GONE
        tv_add_coin?.visibility = View.GONE
    }

    /**
     * 检查是否显示金币
     * 条件为(isSigned == false) && (todayGainCoins < 300)
     */
    private fun checkShowCoin(): Boolean {
        // The comparison is strict, so reaching exactly 300 coins already hides the reward.
        return !isSigned && todayGainCoinCount < 300
    }

    private fun initEvent() {
        // Three controls open the image picker; only the photo frame (rel_punch_card_baby_photo)
        // starts generating and sharing the image.
        tv_upload_baby_photo?.setOnClickListener {
            showChooseImage()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        tv_reupload_baby_photo?.setOnClickListener {
            showChooseImage()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        iv_cinema?.setOnClickListener {
            showChooseImage()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        rel_punch_card_baby_photo?.setOnClickListener {
            generateImage()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    private fun showChooseImage() {
        PermissionUtil.checkGranted(
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ),
            this,
            "小鹿学堂需要存储权限和相机权限，用于保存、选取或拍摄图片。",
            "请在设置页权限管理中允许读写存储和相机权限后重试。"
        ) {
            // The picker is given this fragment and a CourseDetailPunchCardFragmentImageChosen
            // wrapping it, and is reused afterwards.
            if (chooseBabyImage == null) {
                chooseBabyImage = ChooseBabyImage(this, false, CourseDetailPunchCardFragmentImageChosen(this))
            }
            chooseBabyImage?.chooseImage()
        }
    }

    private var scaleImageTipDialog: CourseDetailScaleImageTipPopup? = null

    /**
     * 弹窗提示缩放图片
     */
    internal fun showScaleImageTipDialog() {
        // Shows only once per install: the flag is stored right after the first show. With no
        // activity attached, nothing happens and the flag stays unset.
        activity?.let { a ->
            if (!KeyValueUtil.getBoolean("show_scale_image_tip", false)) {
                val location = getLocationOnImg()
                if (scaleImageTipDialog == null) {
                    scaleImageTipDialog =
                        CourseDetailScaleImageTipPopup(a, location[1] + dp2px(28f))
                }
                scaleImageTipDialog?.show()
                KeyValueUtil.putBoolean("show_scale_image_tip", true)
            }
        }
    }

    /**
     * 获取照片框左上角的坐标
     */
    private fun getLocationOnImg(): IntArray {
        // Returns [x, y] in window coordinates; if the corner view is missing, it stays [0, 0].
        val location = IntArray(2)
        classes_detail_ic_punch_card_top_left?.getLocationInWindow(location)
        return location
    }

    /**
     * The defaults apply only when an argument is omitted. An explicit null is rendered as the
     * text "null" by toString.
     */
    private fun getBabyDesp(dayCount: Int? = 0, totalWordCount: Int? = 0): Spannable {
        return SpannableBuilder.create(context)
            .append("完成了月度测评，累计学习", R.dimen.font_8, R.color.font_222222)
            .append(dayCount.toString(), R.dimen.font_12, R.color.font_222222)
            .append("天，学会", R.dimen.font_8, R.color.font_222222)
            .append(totalWordCount.toString(), R.dimen.font_12, R.color.font_222222)
            .append("个单词/语块", R.dimen.font_8, R.color.font_222222)
            .build()
    }

    /**
     * Set from outside this class. While it is empty, generateImage stops with a toast.
     */
    var localUrl = ""
    private var uploadedUrl = ""
    private val loadingDialog by lazy {
        LoadingDialog()
    }

    /**
     * 生成图片
     */
    private fun generateImage() {
        // Cleared first, so the URL from an earlier run cannot reach the share step if this run
        // fails.
        uploadedUrl = ""
        if (TextUtils.isEmpty(localUrl)) {
            showToast("请选择图片")
            return
        }
        context?.let {
            loadingDialog.show(it, "上传中")
        }
        try {
            // The bitmap takes its size from rrl_layout_content while the drawing comes from
            // rel_shot_layout_content. RGB_565 stores no alpha channel.
            val bitmap = Bitmap
                .createBitmap(
                    rrl_layout_content.width,
                    rrl_layout_content.height,
                    Bitmap.Config.RGB_565
                )
            val canvas = Canvas(bitmap)
            rel_shot_layout_content.draw(canvas)
            saveImageToLocal(bitmap)
        } catch (e: Exception) {
            // Closes the loading dialog so it does not stay on screen, then passes the exception
            // on.
            loadingDialog.dismiss()
            throw e
        }
    }

    private fun saveImageToLocal(bitmap: Bitmap) {
        // Compressing and writing the file happens on the IO scheduler; the upload call is
        // switched back to the main thread.
        Observable.just(bitmap)
            .subscribeOn(Schedulers.io())
            .map {
                // Always writes the same file name, so each run replaces the previous shot.
                val savePath = File(AppCacheManager.getInstance().viewShotPath, "shot.png")
                val file = File(AppCacheManager.getInstance().viewShotPath)
                if (!file.exists()) {
                    file.mkdirs()
                }
                // The parent directory is created first, so the file can be created inside it.
                IOUtils.createNewFile(savePath)
                ImageUtils.save(bitmap, savePath, Bitmap.CompressFormat.PNG)
                return@map savePath.absolutePath
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                uploadImage(it)
            }
    }

    private fun uploadImage(path: String) {
        // Transformer.switchSchedulers is applied to the upload; both callbacks close the loading
        // dialog.
        ApiManager.getInstance().uploadImage(path)
            .compose(Transformer.switchSchedulers())
            .subscribe(object : DataObserver<UploadImage>() {
                override fun onSuccess(data: UploadImage) {
                    loadingDialog.dismiss()
                    uploadedUrl = data.url
                    // 1 selects WeChat in both share overloads.
                    share(1)
                }

                override fun onError(errorMsg: String?) {
                    loadingDialog.dismiss()
                    uploadedUrl = ""
                    showToast("请重试")
                }
            })
    }

    /**
     * @param sharePlatform 1：微信
     */
    private fun share(sharePlatform: Int) {
        // The observer is attached before sign is called and removes itself on the first value, so
        // it reacts once per share. The share goes ahead whether sign-in succeeded or failed.
        if (!isSigned) {
            //如果没有签到，那么先签到
            mViewModel.mSign.observe(this, object : Observer<Boolean> {
                override fun onChanged(t: Boolean) {
                    isSigned = t
                    mViewModel.mSign.removeObserver(this)
                    if (t) {
                        BobbyLogUtils.e("打卡成功====")
                    } else {
                        BobbyLogUtils.e("打卡失败====")
                    }
                    activity?.let {
                        // Uses uploadedUrl as set by the successful upload that led here.
                        share(it, sharePlatform, "我的测评报告", uploadedUrl)
                    }
                }
            })
            mViewModel.sign(classId, courseId)
        } else {
            //如果签到了，就分享
            activity?.let {
                share(it, sharePlatform, "我的测评报告", uploadedUrl)
            }
        }
    }

    /**
     * 分享
     * @param platform 1：微信
     */
    private fun share(act: Activity, platform: Int, title: String, imageUrl: String?) {
        // Any platform other than 1 does nothing, so show10CoinDialog is never reached and the
        // fragment stays open.
        if (platform == 1) {
            WXUtils.getInstance().share(
                act,
                platform,
                1,
                title,
                null,
                imageUrl,
                null,
                null,
                object :
                    WXUtils.WXCallback {
                    // Success and error both lead to the coin dialog, which then closes the
                    // fragment either way.
                    override fun onSuccess(data: Any?) {
                        show10CoinDialog()
                    }

                    override fun onError(msg: String?) {
                        show10CoinDialog()
                    }
                })
        }
    }

    private var coinsAnimDialog : CoinsAnimDialog? = null

    /**
     * 分享后弹出增加10金币的动画
     */
    private fun show10CoinDialog() {
        // The animation plays only when the +coin hint is visible, which showReuploadPhoto allows
        // only under checkShowCoin, and when sign-in has succeeded. Otherwise the fragment closes
        // right away.
        if (iv_add_coin?.isShown == true && isSigned) {
            activity?.let {
                if (coinsAnimDialog == null) {
                    // Created once with a count of 10 and reused. When the animation ends, it
                    // dismisses itself and leaves the fragment.
                    coinsAnimDialog = CoinsAnimDialog(it, 10).apply {
                        setOnAnimEndListener {
                            coinsAnimDialog?.let {
                                it.dismiss()
                            }
                            onBackPressedSupport()
                        }
                    }
                }
                XPopup.Builder(it)
                    .dismissOnBackPressed(true)
                    .dismissOnTouchOutside(true)
                    .hasShadowBg(true)
                    .asCustom(coinsAnimDialog)
                    .show()
            }
            // Hiding the hint makes a later share in this session skip the animation and simply
            // close.
            hideCoin()
        } else {
            onBackPressedSupport()
        }

    }

    override fun getTitle(): String {
        return "打卡分享"
    }

    /**
     * Left empty, so no extra work is done when the enter animation ends.
     */
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {}

}
