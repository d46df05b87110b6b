/*
 * A centered XPopup dialog that shows a course's punch-card image and lets the user share it, save
 * it, or sign in to earn coins. The host calls setData first, and initPopupContent then reads the
 * stored beans to load the image, pick the share icon, style the comment-status tip and decide
 * whether the coin badge appears. Both share buttons lead to share, which builds a report URL from
 * the course type and passes it to WXUtils. Unsigned courses first go through the view model's
 * sign call, with an observer that calls back into this popup.
 */
package com.evleto.business.classes.ui.detail

import android.Manifest
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.CourseDetailBean
import com.evleto.business.classes.data.bean.SignImageBean
import com.evleto.business.classes.ui.detail.punchcard.CourseDetailPunchCardFragment
import com.evleto.business.classes.ui.detail.viewmodel.CourseDetailViewModel
import com.evleto.business.classes.widget.song.dialog.CoinsAnimDialog
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.constant.H5Constant
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.router.navigateFragment
import com.evleto.component.core.sdk.umeng.WXUtils
import com.evleto.component.core.utils.PadScreenAdaptUtil
import com.evleto.component.core.utils.PermissionUtil
import com.evleto.component.core.utils.SavePictureUtil
import com.evleto.component.core.widget.toast.showToast
import com.evleto.component.core.widget.transform.ScaleAndClipTransform
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import com.qmuiteam.qmui.layout.QMUIFrameLayout

/**
 * act is the popup's context and is also the host passed to Glide, PermissionUtil, WXUtils and the
 * XPopup builder.
 */
class CourseDetailPunchCardPopup(
    private val act: FragmentActivity
) : CenterPopupView(act) {

    /**
     * Null until setData runs. While null, no cover image is loaded and share sends an empty image
     * URL.
     */
    private var signImageBean: SignImageBean? = null
    /**
     * Only used as the first argument to courseDetailViewModel.sign; it stays 0 if setData is
     * never called.
     */
    private var classId = 0
    /**
     * Drives most branches here: the report URL type, the status tip, coin badge visibility, and
     * whether a tap signs or shares.
     */
    internal var courseDetailBean: CourseDetailBean? = null
    /**
     * When true, the interactive share icon is used and the correct-voice tip starts hidden. A
     * recognised commentStatus can later make the tip visible again.
     */
    private var interactive = false
    internal var courseDetailViewModel: CourseDetailViewModel? = null
    private var fragment: AppMVVMFragment? = null
    /**
     * One instance is created with the popup and reused for every coin animation.
     */
    private var coinsAnimDialog: CoinsAnimDialog = CoinsAnimDialog(act, 10)
    /**
     * Lazy, so maxWidth is read only when first needed. For example, a width of 600 gives
     * (600*0.9).toInt()-20 = 520. The same height sizes the cover frame and the Glide clip.
     */
    private val imageHeight: Int by lazy {
        (maxWidth * 0.9).toInt() - 20
    }

    /**
     * initPopupContent reads these fields while building the views, so call this before the
     * content is built.
     */
    fun setData(
        fragment: AppMVVMFragment,
        signImageBean: SignImageBean,
        classId: Int,
        courseDetailBean: CourseDetailBean,
        interactive: Boolean,
        courseDetailViewModel: CourseDetailViewModel?
    ) {
        this.fragment = fragment
        this.signImageBean = signImageBean
        this.classId = classId
        this.courseDetailBean = courseDetailBean
        this.interactive = interactive
        this.courseDetailViewModel = courseDetailViewModel
    }

    override fun getImplLayoutId(): Int = R.layout.classes_layout_detail_punch_card_pop_up

    override fun initPopupContent() {
        super.initPopupContent()
        // Gives the frame the same height that showPartImage clips the bitmap to, so the image
        // fills it.
        findViewById<QMUIFrameLayout>(R.id.rel_cover_punch_card)?.layoutParams?.height = imageHeight

        findViewById<View>(R.id.iv_back_popup_punch_card).setOnClickListener {
            dismiss()
        }
        // With no sign image, the cover stays empty and the long-press save is never attached.
        signImageBean?.signImage?.let {
            showPartImage(it)
        }
        if (interactive) {
            findViewById<ImageView>(R.id.iv_class_share_friend)
                .setImageResource(R.drawable.classes_detail_ic_share_people_interactive)
            findViewById<TextView>(R.id.tv_correct_voice_tip).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.iv_class_share_friend)
                .setImageResource(R.drawable.classes_detail_ic_share_people_correct_voice)
            findViewById<TextView>(R.id.tv_correct_voice_tip).visibility = View.VISIBLE
        }
        // Runs after the interactive branch and overrides it. WAITING, CORRECTING, FINISH and
        // INVALID always show the tip, any other status hides it, and a null status keeps the
        // earlier choice.
        courseDetailBean?.record?.commentStatus?.let {
            when (it) {
                "WAITING", "CORRECTING" -> {
                    findViewById<TextView>(R.id.tv_correct_voice_tip).text =
                        resources.getString(R.string.classes_detail_correcting)
                    findViewById<TextView>(R.id.tv_correct_voice_tip)
                        .setBackgroundResource(R.drawable.classes_rect_corner_11dp_color_ff761e)
                    findViewById<TextView>(R.id.tv_correct_voice_tip).visibility = View.VISIBLE
                }
                "FINISH" -> {
                    findViewById<TextView>(R.id.tv_correct_voice_tip).text =
                        resources.getString(R.string.classes_detail_already_corrected)
                    findViewById<TextView>(R.id.tv_correct_voice_tip)
                        .setBackgroundResource(R.drawable.classes_rect_corner_11dp_color_7ed321)
                    findViewById<TextView>(R.id.tv_correct_voice_tip).visibility = View.VISIBLE
                }
                "INVALID" -> {
                    findViewById<TextView>(R.id.tv_correct_voice_tip).text = resources.getString(
                        R.string.classes_detail_invalid_record
                    )
                    findViewById<TextView>(R.id.tv_correct_voice_tip).setBackgroundResource(
                        R.drawable.classes_rect_corner_11dp_color_ff757d
                    )
                    findViewById<TextView>(R.id.tv_correct_voice_tip).visibility =
                        View.VISIBLE
                }
                else ->
                    findViewById<TextView>(R.id.tv_correct_voice_tip).visibility =
                        View.GONE
            }
        }
        // Example: unsigned with 120 coins today shows the badge; a signed course, or 300 or more
        // coins, leaves it as laid out.
        if (checkShowCoin()) {
            showCoin()
        }
        findViewById<ImageView>(R.id.iv_class_share_friend).setOnClickListener {
            share(0)
        }
        findViewById<View>(R.id.iv_class_share_circle).setNoFastClick {
            fragment?.let { hostFragment ->
                when (courseDetailBean?.type) {
                    // Month exams open a dedicated punch card page instead of sharing directly
                    "LS_MONTH_EXAM",
                    "SPELL_MONTH_EXAM" -> {
                        gotoMonthRecordWxCirclePunchCardPage()
                        dismiss()
                    }
                    else -> {
                        // Only an explicit false triggers signing. A null isSigned falls through
                        // to share(1) directly.
                        if (courseDetailBean?.isSigned == false) {
                            // Sign first; the observer continues once the sign result arrives
                            courseDetailViewModel?.mSign?.observe(
                                hostFragment, CourseDetailPunchCardPopupSignObserver(
                                    this@CourseDetailPunchCardPopup
                                )
                            )
                            // If the bean is null, no sign request is sent, but the observer above
                            // is already attached.
                            courseDetailBean?.let { detail ->
                                courseDetailViewModel?.sign(classId, detail.id)
                            }
                        } else {
                            share(1)
                        }
                    }
                }
            }
        }
    }

    /**
     * Scales and clips the bitmap to maxWidth by imageHeight so it matches the cover frame.
     */
    private fun showPartImage(url: String) {
        Glide.with(act).asBitmap().transform(ScaleAndClipTransform(maxWidth, imageHeight))
            .load(url).into(findViewById<ImageView>(R.id.iv_cover_punch_card))
        findViewById<ImageView>(R.id.iv_cover_punch_card)?.setOnLongClickListener {
            val permissions = arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            // The save runs only through grantCallback after both storage permissions are granted.
            // The two strings are the request and settings hints shown to the user.
            PermissionUtil.checkGranted(
                permissions,
                act,
                "示例应用想获取存储权限，用于读取、保存图片或资源。",
                "请在设置页权限管理中允许读写存储后重试。",
                grantCallback = CourseDetailPunchCardPopupSavePictureAction(this, url)
            )
            // Returning true consumes the long press, so no regular click handling follows it.
            return@setOnLongClickListener true
        }
    }

    /**
     * Loads the original URL without the clip transform, so the album gets the full image, not the
     * cropped preview.
     */
    internal fun savePicture(url: String) {
        showToast("正在保存...")
        Glide.with(context).asBitmap().load(url).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // If the context is gone, nothing is saved and no success toast appears. The
                // millisecond timestamp gives each save a new file name.
                context?.let {
                    SavePictureUtil.addPictureToAlbum(
                        it, resource, "示例应用${System.currentTimeMillis()}.jpeg"
                    )
                    showToast("已保存到本地相册")
                }
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                showToast("保存到相册出现问题")
            }
        })
    }

    /**
     * This width feeds both the Glide transform and the lazy imageHeight.
     */
    override fun getMaxWidth(): Int = PadScreenAdaptUtil.getPopupWidth()

    /**
     * sharePlatform 0 goes to shareFriend; any other value goes to shareWxCircle.
     */
    internal fun share(sharePlatform: Int) {
        // Missing ids become empty strings rather than failing, so a URL is still built.
        val id = courseDetailBean?.record?.id?.toString() ?: ""
        val detailId = courseDetailBean?.id?.toString() ?: ""
        val punchImgUrl = signImageBean?.signImage ?: ""
        // EXAM passes both the record id and the course id. The review and month-exam groups and
        // the default pass only the record id, each to its own H5Constant builder.
        val reportUrl = when (courseDetailBean?.type) {
            "EXAM" -> {
                H5Constant.getMiniParagramEvaluationRecord(id, detailId)
            }
            "LS_REVIEW",
            "SPELL_REVIEW" -> {
                H5Constant.getMiniParagramReviewRecord(id)
            }
            "LS_MONTH_EXAM",
            "SPELL_MONTH_EXAM",
            "TRAINING_EXAM" -> {
                H5Constant.getMiniParagramMonthRecord(id)
            }
            else -> {
                H5Constant.getMiniParagramRecord(id)
            }
        }
        val title = "我的学习报告 ${courseDetailBean?.title}"
        if (sharePlatform == 0) {
            shareFriend(title, "快来看看我的学习作品吧~", punchImgUrl, reportUrl)
        } else {
            // This path sends only the title and image, with no description or report URL.
            shareWxCircle(title, punchImgUrl)
        }
    }

    private fun shareFriend(title: String, desp: String, punchImgUrl: String, reportUrl: String) {
        WXUtils.instance.share(
            act,
            0,
            0,
            title,
            desp,
            punchImgUrl,
            reportUrl,
            null,
            CourseDetailPunchCardPopupShareCallback()
        )
    }

    /**
     * Success and error both run show10CoinDialog, so the coin reward check does not depend on the
     * share result.
     */
    private fun shareWxCircle(title: String, punchImgUrl: String) {
        WXUtils.instance.share(
            act,
            1,
            1,
            title,
            null,
            punchImgUrl,
            null,
            null,
            object : WXUtils.WXCallback {
                override fun onSuccess(data: Any?) {
                    show10CoinDialog()
                }

                override fun onError(msg: String?) {
                    show10CoinDialog()
                }
            })
    }

    /**
     * A null isSigned counts as unsigned and a null coin count counts as 0.
     */
    private fun checkShowCoin(): Boolean {
        return !(courseDetailBean?.isSigned ?: false) && (courseDetailBean?.todayGainCoinCount
            ?: 0) < 300
    }

    private fun showCoin() {
        findViewById<ImageView>(R.id.iv_class_share_circle_coin)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_add_coin_count)?.visibility = View.VISIBLE
    }

    private fun hideCoin() {
        findViewById<ImageView>(R.id.iv_class_share_circle_coin)?.visibility = View.GONE
        findViewById<TextView>(R.id.tv_add_coin_count)?.visibility = View.GONE
    }

    private fun show10CoinDialog() {
        // isShown is true only if the badge and all its ancestors are visible, which in this class
        // happens only through showCoin.
        if (findViewById<ImageView>(R.id.iv_class_share_circle_coin).isShown) {
            // The animation plays only once the course is marked signed. This can happen after the
            // sign flow updates courseDetailBean before sharing.
            if (courseDetailBean?.isSigned == true) {
                coinsAnimDialog.setOnAnimEndListener {
                    coinsAnimDialog.dismiss()
                }
                XPopup.Builder(act)
                    .dismissOnBackPressed(true)
                    .dismissOnTouchOutside(true)
                    .hasShadowBg(true)
                    .asCustom(coinsAnimDialog).show()
                // Hiding the badge makes isShown false, so a later share in the same popup does
                // not replay the animation.
                hideCoin()
            }
        }
    }

    /**
     * Missing values default to 0 or false before going into the bundle under the keys the punch
     * card fragment receives.
     */
    private fun gotoMonthRecordWxCirclePunchCardPage() {
        val isSign = courseDetailBean?.isSigned ?: false
        val clazzId = courseDetailBean?.clazz?.id ?: 0
        val courseId = courseDetailBean?.id ?: 0
        val coinCount = courseDetailBean?.todayGainCoinCount ?: 0
        val courseRecordId = courseDetailBean?.record?.id ?: 0
        val bundle = Bundle().apply {
            putInt("class_id", clazzId)
            putInt("course_id", courseId)
            putInt("course_record_id", courseRecordId)
            putBoolean("course_is_signed", isSign)
            putInt("user_today_gain_coin_count", coinCount)
        }
        // Without a host fragment nothing navigates, yet the caller still dismisses the popup.
        fragment?.let {
            it.navigateFragment(CourseDetailPunchCardFragment(), true, bundle)
        }
    }
}
