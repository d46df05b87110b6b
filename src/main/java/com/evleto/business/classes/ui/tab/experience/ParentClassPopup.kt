/*
 * A centered popup that shows a course description and a teacher's name, introduction and round
 * avatar, all passed in through the constructor. initPopupContent binds them once: the description
 * is always set, and each teacher field is set only when it is non-null. The popup slides in from
 * the bottom, and its maximum width comes from a screen-adaptation helper.
 */
package com.evleto.business.classes.ui.tab.experience

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.ParentClassTeacherBean
import com.evleto.business.classes.ui.detail.TranslateAnimator200
import com.evleto.component.core.utils.PadScreenAdaptUtil
import com.evleto.general.imageloader.extensions.loadCircleImage
import com.lxj.xpopup.animator.PopupAnimator
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * The lint check is suppressed because the view only has a custom constructor, without the
 * standard (Context, AttributeSet) pair, so it cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")
class ParentClassPopup(
    context: Context,
    val teacherBean: ParentClassTeacherBean,
    val courseDesp: String
) : CenterPopupView(context) {


    override fun getImplLayoutId(): Int = R.layout.classes_layout_parent_class_pop_up


    override fun initPopupContent() {
        super.initPopupContent()

        // 关闭按钮
        findViewById<View>(R.id.iv_back_popup_parent_class).setOnClickListener {
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // 设置课程介绍
        findViewById<TextView>(R.id.tv_course_desp)?.run {
            text = courseDesp
        }

        // A null teacher field leaves the layout's default content in place. The fragment's
        // fallback teacher holds empty strings rather than null, so in that case these views are
        // set to empty text.
        if (null != teacherBean.nickname) {
            // 名字
            findViewById<TextView>(R.id.tv_name_teacher)?.run {
                text = teacherBean.nickname ?: ""
            }
        }

        if (null != teacherBean.introduction) {
            // 老师简介
            findViewById<TextView>(R.id.tv_desp_teacher)?.run {
                text = teacherBean.introduction ?: ""
            }
        }


        // The avatar URL is loaded as a circle-cropped image.
        if (null != teacherBean.avatar) {
            // 头像
            findViewById<ImageView>(R.id.iv_avatar_teacher)
                .loadCircleImage(teacherBean.avatar ?: "")

        }
    }


    override fun getPopupAnimator(): PopupAnimator {
        // The custom animator slides the content in from the bottom.
        return TranslateAnimator200(popupContentView, PopupAnimation.TranslateFromBottom)
    }

    /**
     * The popup's width is capped at the value from PadScreenAdaptUtil.
     */
    override fun getMaxWidth(): Int {
        return PadScreenAdaptUtil.getPopupWidth()
    }
}
