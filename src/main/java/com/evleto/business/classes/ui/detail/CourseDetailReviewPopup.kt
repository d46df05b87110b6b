/*
 * Centered popup that offers to start a review right away. The back button logs a close event and
 * dismisses. The start button logs its own event, dismisses, then calls the optional
 * reviewDirectly callback. Width comes from PadScreenAdaptUtil, and the content appears through
 * TranslateAnimator200 with TranslateFromBottom.
 */
package com.evleto.business.classes.ui.detail

import android.content.Context
import android.view.View
import com.evleto.business.classes.R
import com.evleto.component.core.utils.PadScreenAdaptUtil
import com.evleto.component.core.utils.SensorsEventUtil
import com.lxj.xpopup.animator.PopupAnimator
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class CourseDetailReviewPopup(
    context: Context,
    val reviewDirectly: (() -> Unit)? = null // 直接复习
) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.classes_layout_detail_review_pop_up
    }

    override fun initPopupContent() {
        super.initPopupContent()
        findViewById<View>(R.id.iv_back_popup_review).setOnClickListener {
            SensorsEventUtil.onClickEvent("app_course_detail_review_close_btn_click")
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // The popup is dismissed before reviewDirectly runs; when no callback was passed, this
        // click only logs the event and closes.
        findViewById<View>(R.id.tv_review_directly).setOnClickListener { //直接复习
            SensorsEventUtil.onClickEvent("app_course_detail_review_start_btn_click")
            dismiss()
            reviewDirectly?.invoke()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * Width is capped by the shared adaptive popup width rather than the base class limit.
     */
    override fun getMaxWidth(): Int {
        return PadScreenAdaptUtil.getPopupWidth()
    }

    override fun getPopupAnimator(): PopupAnimator {
        return TranslateAnimator200(getPopupContentView(), PopupAnimation.TranslateFromBottom)
    }
}
