/*
 * Centered popup that shows one teacher's nickname, avatar and introduction. Call setData, and
 * setSelectPos if needed, before the content is built, because initPopupContent renders mData at
 * selectPos right then. Both setters only store values and never touch the views. The back button
 * dismisses, and the content enters through TranslateAnimator200 from the bottom.
 */
package com.evleto.business.classes.ui.detail

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.CourseDetailBean
import com.evleto.general.imageloader.extensions.loadCircleImage
import com.lxj.xpopup.animator.PopupAnimator
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class CourseDetailTeacherPopup(context: Context) : CenterPopupView(context) {

    /**
     * The index is not range-checked here. With the default empty list, or any index past the end,
     * showSelectPos throws IndexOutOfBoundsException.
     */
    fun setSelectPos(pos: Int) {
        this.selectPos = pos
    }

    private var selectPos: Int = 0

    private var mData: ArrayList<CourseDetailBean.TeachersBean> = arrayListOf()

    /**
     * Stores the caller's list reference; calling it with no argument replaces the data with an
     * empty list.
     */
    fun setData(list: ArrayList<CourseDetailBean.TeachersBean> = arrayListOf()) {
        this.mData = list
    }

    override fun getImplLayoutId(): Int {
        return R.layout.classes_layout_detail_teachers_pop_up
    }

    override fun initPopupContent() {
        super.initPopupContent()
        findViewById<View>(R.id.iv_back_popup_teachers).setOnClickListener {
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        showSelectPos()
    }

    /**
     * A null field leaves the matching view as the layout defines it, so a teacher without an
     * avatar keeps the layout's image.
     */
    private fun showSelectPos() {
        mData[selectPos].run {
            nickname?.let {
                findViewById<TextView>(R.id.tv_name_teachers_pop_up).text = it
            }
            avatar?.let {
                findViewById<ImageView>(R.id.iv_avatar_teachers_pop_up).loadCircleImage(it)
            }
            introduction?.let {
                findViewById<TextView>(R.id.tv_desp_teachers_pop_up).text = it
            }
        }
    }

    /**
     * These overrides only defer to the base class limits.
     */
    override fun getMaxWidth(): Int {
        return super.getMaxWidth()
    }

    override fun getMaxHeight(): Int {
        return super.getMaxHeight()
    }

    override fun getPopupAnimator(): PopupAnimator {
        return TranslateAnimator200(getPopupContentView(), PopupAnimation.TranslateFromBottom)
    }
}
