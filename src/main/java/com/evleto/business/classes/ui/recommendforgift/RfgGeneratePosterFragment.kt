/*
 * Builds a shareable poster screen from server-supplied background and QR images plus a baby photo
 * the user picks, then shares or saves the composed view. initParam reads the poster type,
 * initView shows loading, wires clicks and sizes the poster, and loadData requests the images for
 * that type. The observer in initViewObservable refills the background and QR lists, rebuilds the
 * horizontal cover picker and resets the upload controls. Both lists are read at the same position
 * when a cover is picked, and type decides both which share flow runs and the flag given to
 * RfgSharePopup.
 */
package com.evleto.business.classes.ui.recommendforgift

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.evleto.business.classes.R
import com.evleto.business.classes.ui.detail.CourseDetailScaleImageTipPopup
import com.evleto.business.classes.ui.detail.punchcard.ChooseBabyImage
import com.evleto.business.classes.ui.recommendforgift.adapter.RfgPosterCoverAdapter
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.utils.AccountManager
import com.evleto.component.core.utils.PermissionUtil
import com.evleto.component.core.utils.SensorsEventUtil
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.core.extensions.dp2px
import com.evleto.general.core.extensions.runOnUiDelay
import com.evleto.general.core.log.BobbyLogUtils
import com.evleto.general.core.utils.DeviceUtils
import com.evleto.general.core.utils.KeyValueUtil
import com.evleto.general.imageloader.extensions.loadImage
import com.evleto.general.imageloader.extensions.loadImageWithoutPlaceholder
import com.luck.picture.lib.photoview.ScaleDragImageView
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.classes_fragment_generate_poster.*
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 生成海报页面
 */
class RfgGeneratePosterFragment : AppMVVMFragment() {

    /**
     * Starts as the poster layout, but setLayoutId can replace it and getLayoutId returns whatever
     * was last set.
     */
    private var layoutId = R.layout.classes_fragment_generate_poster

    private var chooseBabyImage: ChooseBabyImage? = null

    private var mAdapter: RfgPosterCoverAdapter? = null

    private val mViewModel: RfgViewModel by viewModels()
    /**
     * Share and long-press save both stop with a toast while this is empty, so it stands for "no
     * photo chosen yet".
     */
    var localUrl = ""

    /**
     * Filled only by the response observer; position i here is paired with position i in
     * mQrCodeDatas when a cover is clicked.
     */
    private val mPosterDatas = arrayListOf<String>()
    private val mQrCodeDatas = arrayListOf<String>()
    /**
     * initParam overwrites this default with the fragment argument, or with an empty string if the
     * argument is missing; only "RECOMMEND" opens the share popup.
     */
    private var type = "RECOMMEND"

    private val simpleDateFormat = SimpleDateFormat("yyMMdd")
    private val imageType = "LONG"
    private val designPosterWidth = 287f.dp2px()

    /**
     * Created on first use and reused on later taps.
     */
    private var rfgShareWordsPopup: RfgShareWordsPopup? = null
    /**
     * Replaced on every share tap; the previous instance is only consulted to skip a tap while it
     * is still shown.
     */
    private var rfgSharePopup: RfgSharePopup? = null
    override fun setLayoutId(layoutId: Int) {

        this.layoutId = layoutId

    }

    override fun getViewModel(): BaseViewModel<*> {
        return mViewModel
    }

    override fun getTitle(): String {
        return "生成海报"
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initParam() {
        super.initParam()
        type = arguments?.getString("rfg_recommend_type") ?:""
    }

    override fun loadData() {
        // The result arrives through rfgPosterBottomResponseBean, handled in initViewObservable.
        mViewModel.getRfgBottomPoster(imageType, type)

    }

    override fun initViewObservable() {
        // Each emission clears and refills both lists, treating null arrays as empty, so stale
        // covers never mix with new ones; it also ends the loading state started in initView.
        mViewModel.rfgPosterBottomResponseBean.observe(this) { bean ->
            showContent()
            mPosterDatas.clear()
            mPosterDatas.addAll(bean.bgImages ?: arrayListOf())

            mQrCodeDatas.clear()
            mQrCodeDatas.addAll(bean.qrcodes ?: arrayListOf())
            initData()
            showWithNotUploadPhoto()

        }
    }

    private fun initData() {
        activity?.let {
            // A new adapter is built per response and keeps a reference to mPosterDatas itself.
            mAdapter = RfgPosterCoverAdapter(mPosterDatas)
            // Marks the clicked cover and loads the matching background and QR code from the same
            // index.
            mAdapter?.setOnItemClickListener {
                mAdapter?.setSelectPos(it)

                iv_bottom?.loadImage(mPosterDatas[it])
                iv_qrcode?.loadImage(mQrCodeDatas[it])
            }
            rv_poster_cover?.adapter = mAdapter
            rv_poster_cover?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            rv_poster_cover?.addItemDecoration(RfgDividerDecoration(23, context))
        }
        // Only the first cover is shown at first; with an empty list iv_bottom keeps whatever
        // visibility the layout gives it.
        if (mPosterDatas.size > 0) {
            iv_bottom?.visibility = View.VISIBLE
            iv_bottom?.loadImageWithoutPlaceholder(mPosterDatas[0])
        }
        if (mQrCodeDatas.size > 0) {
            iv_qrcode?.loadImageWithoutPlaceholder(mQrCodeDatas[0])
        }
    }

    override fun initView() {
        showLoading()
        initEvent()
        initPosterSize()
    }

    private fun initPosterSize() {
        // Index 0 is width, index 1 is height.
        val widthAndHeight = RfgSizeHelper.getPosterWidthAndHeight(activity)
        val posterWidth = widthAndHeight[0]
        val posterHeight = widthAndHeight[1]
        top_layout?.layoutParams?.width = posterWidth
        top_layout?.layoutParams?.height = posterHeight
        //上部分要适配 宽度，下部分 海报图也要适配
        rv_poster_cover?.layoutParams?.width = posterWidth - 2 * RfgSizeHelper.shadowDistance

        // The helper's array holds width, height, right margin and bottom margin in that order; if
        // the params aren't ConstraintLayout params the cast gives null and nothing changes.
        iv_qrcode?.layoutParams?.let { lp ->
            val iv_qrcodeLP = lp as? ConstraintLayout.LayoutParams
            val locAndMargin = RfgSizeHelper.getQrImageLocAndMargin(posterWidth)
            iv_qrcodeLP?.width = locAndMargin[0]
            iv_qrcodeLP?.height = locAndMargin[1]
            iv_qrcodeLP?.rightMargin = locAndMargin[2]
            iv_qrcodeLP?.bottomMargin = locAndMargin[3]
        }

    }

    private fun initEvent() {

        // All three upload controls lead to showChooseImage; the first and third send the same
        // event name.
        tv_upload_baby_photo?.setNoFastClick {
            buriedPoint("app_poster_upload_baby_btn_click")
            showChooseImage()
        }
        tv_reupload_baby_photo?.setNoFastClick {
            buriedPoint("app_poster_reupload_baby_btn_click")
            showChooseImage()
        }
        iv_add_view?.setNoFastClick {
            buriedPoint("app_poster_upload_baby_btn_click")
            showChooseImage()
        }
        tv_share_baby_photo?.setNoFastClick {
            if (localUrl.isEmpty()) {
                showToast("请选择图片")
                return@setNoFastClick
            }
            buriedPoint("app_poster_share_now_btn_click")
            showSharePopup()
        }
        // Returning true consumes the long press; saving runs only after storage permission is
        // granted.
        tv_share_baby_photo?.setOnLongClickListener {
            if (localUrl.isEmpty()) {
                showToast("请选择图片")
                return@setOnLongClickListener true
            }
            activity?.let { it1 ->
                PermissionUtil.checkGranted(
                    arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"),
                    it1, "小橙乐园想获取存储权限，用于读取、保存图片或资源。",
                    "请在设置页权限管理中允许读写存储后重试。"
                ) { RfgGeneratePosterFragmentSaveToAlbumAction(this).invoke() }
            }
            return@setOnLongClickListener true
        }

        ll_view_share_words?.setNoFastClick {
            showViewShareWordsPopup()
        }
    }




    private fun buriedPoint(eventName: String) {
        // The event is sent only when type equals this exact string.
        if (type == "rfg_recommend_type") {
            SensorsEventUtil.onClickEvent(eventName)
        }
    }

    private fun showChooseImage() {
        // Camera and storage permission must both be granted before the chooser opens.
        PermissionUtil.checkGranted(
            arrayOf("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"),
            this, "小橙乐园需要存储权限和相机权限，用于保存、选取或拍摄图片。",
            "请在设置页权限管理中允许读写存储和相机权限后重试。"
        ) {
            // The chooser is built once and reused; the flag passed is false only when
            // DeviceUtils.isVivoX9() reports true.
            if (chooseBabyImage == null) chooseBabyImage = ChooseBabyImage(
                this@RfgGeneratePosterFragment, !DeviceUtils.isVivoX9(),
                RfgGeneratePosterFragmentImageChosen(this@RfgGeneratePosterFragment)
            )
            chooseBabyImage?.chooseImage()
        }
    }

    fun loadImageWithListener(url: String) {
        try {
            // Any exception from reaching or loading the view is logged rather than rethrown.
            val iv: ScaleDragImageView = iv_baby_pic
            iv.loadImageWithoutPlaceholder(url)
        } catch (e: Exception) {
            e.printStackTrace()
            BobbyLogUtils.e("RfgGeneratePosterFragment", e)
        }
    }

    fun showScaleImageTipDialog() {
        activity?.apply {
            // The tip appears once per stored flag: it is set to true right after the first show.
            val isShow = KeyValueUtil.getBoolean("show_scale_image_tip", false)
            if (!isShow) {
                val locationOnImg = getLocationOnImg()
                if (scaleImageTipDialog == null) {
                    // Placed 28dp below the top edge of iv_top_left in window coordinates.
                    scaleImageTipDialog = CourseDetailScaleImageTipPopup(this, locationOnImg[1] + 28f.dp2px())
                }
                scaleImageTipDialog?.show()
                KeyValueUtil.putBoolean("show_scale_image_tip", true)
            }

        }

    }

    private var scaleImageTipDialog:CourseDetailScaleImageTipPopup? = null


    /**
     * Returns [x, y] in the window; if iv_top_left is null it stays [0, 0].
     */
    private fun getLocationOnImg(): IntArray {
        var location = IntArray(2)
        iv_top_left?.getLocationInWindow(location)
        return location
    }

    //展示未上传宝宝照片的视图效果
    private fun showWithNotUploadPhoto() {
        // Non-null access is used because this runs from the data observer, after the views exist.
        iv_add_view.visibility = View.VISIBLE
        ll_upload_baby_photo.visibility = View.GONE
        tv_upload_baby_photo.visibility = View.VISIBLE
    }

    //展示已上传宝宝照片的视图效果
    fun showReuploadPhoto() {
        iv_add_view?.visibility = View.GONE
        ll_upload_baby_photo?.visibility = View.VISIBLE
        tv_upload_baby_photo?.visibility = View.GONE
    }


    fun saveBitmapToAlbum() {
        activity?.apply {
            shot_constaint?.let {
                // A popup is built on the poster view at its current size but never shown; only
                // its save method is used.
                val rfgPosterBottomPopup = RfgSharePopup(this, it, it.width, it.height,type == "RECOMMEND")
                try {
                    showToast("正在保存...")
                    rfgPosterBottomPopup.saveBitmapToAlbum()
                    // The result toast is delayed 300ms; only exceptions thrown synchronously by
                    // the save reach the failure branch.
                    this@RfgGeneratePosterFragment.runOnUiDelay(300L, RfgGeneratePosterFragmentSavedToast)

                } catch (e: Exception) {
                    this@RfgGeneratePosterFragment.runOnUiDelay(300L, RfgGeneratePosterFragmentSaveFailedToast)
                }


            }

        }
    }

    private fun showSharePopup() {
        activity?.apply {
            // Posting waits until after layout so the poster's measured width and height are
            // nonzero.
            shot_constaint?.post {
                if (rfgSharePopup?.isShown() == true) {
                    return@post
                }

                val rfgPosterBottomPopup = RfgSharePopup(
                    this,
                    shot_constaint,
                    shot_constaint.width,
                    shot_constaint.height,type == "RECOMMEND"
                )
                rfgSharePopup = rfgPosterBottomPopup
                // Recommend type shows the popup for the user to choose; any other type shares
                // straight to moments without showing it.
                if (type == "RECOMMEND"){
                    XPopup.Builder(this).asCustom(rfgSharePopup).show()
                }else{
                    rfgSharePopup?.shareMoment()
                }

            }

        }
    }

    private fun showViewShareWordsPopup() {
        SensorsEventUtil.onClickEvent("app_poster_share_word_btn_click")
        activity?.apply {
            // Created once with argument 1 and reused on later taps.
            rfgShareWordsPopup = rfgShareWordsPopup ?: RfgShareWordsPopup(
                this,
                1
            )
            XPopup.Builder(this)
                .asCustom(rfgShareWordsPopup).show()

        }
    }

    private fun generatePosterId(): String {
        val now = Date()

        val format = simpleDateFormat.format(now)+ (AccountManager.getInstance().user?.id ?: "")

        return format.toLong().toString(32)
    }
}
