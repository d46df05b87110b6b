/*
 * Places a guide overlay that points at a given screen spot. The guide text is moved to pop.left
 * and pop.top, and exactly one of three arrow images (left, center or right) is shown, chosen by
 * where the arrow's target x falls. All values are pixels, with dip sizes converted by
 * DisplayUtil, and pop must be non-null. A tap anywhere on the root view dismisses the overlay.
 */
package com.evleto.business.classes.ui.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.evleto.business.classes.R
import com.evleto.general.core.utils.BaseViewDialog
import com.dami.cyvonex.engine.utils.DisplayUtil

/**
 * 切换课程 引导view
 */
class ClickAllClassGuideView : BaseViewDialog<ClickAllClassGuideView.GuideViewData>() {

    /**
     * Target position in pixels. index is not read by bindData.
     */
    class GuideViewData() {
        var left: Int = 0
        var top: Int = 0
        var index: Int = 0
    }

    override fun getLayoutId(): Int = R.layout.classes_guide_all_class

    override fun bindData(
        context: Context?,
        pop: GuideViewData?,
        onDismissListener: OnDismissListener?
    ) {
        val tvGuide = mRootView.findViewById<View>(R.id.class_tv_guide)
        val imgGuideLeft = mRootView.findViewById<ImageView>(R.id.class_img_guide_left)
        val imgGuideCenter = mRootView.findViewById<ImageView>(R.id.class_img_guide_center)
        val imgGuideRight = mRootView.findViewById<ImageView>(R.id.class_img_guide_right)
        val screenWidth = DisplayUtil.getScreenWidth(context)
        // 限制x轴最大值
        val xAxis =
            screenWidth - DisplayUtil.dip2px(context, 100f)//屏幕宽度 - 引导文字view宽度
        // Clamps left so the 100dp-wide text stays on screen. For example, at density 3 on a
        // 1080px screen, xAxis = 780, so a left of 900 becomes 780.
        if (pop!!.left > xAxis) {
            pop.left = xAxis
        }
        // 引导文字 位移
        (tvGuide.layoutParams as ViewGroup.MarginLayoutParams).leftMargin = pop.left
        (tvGuide.layoutParams as ViewGroup.MarginLayoutParams).topMargin = pop.top
        // guideX is the x the arrow aims at, 43dp to the right of the text's left edge.
        val guideX =
            pop.left + DisplayUtil.dip2px(context, 43f)// +(margin距离35)+ 垂直居中的距离8
        // 引导样式 位移
        val leftMargin =
            guideX - DisplayUtil.dip2px(context, 280f) / 2//引导文字中心点 - 图画size/2

        // The left image is used when a 280dp image centred on guideX would cross the 16dp left
        // margin. The else-if applies the same test against the right edge.
        if (guideX < (DisplayUtil.dip2px(context, 16f) + DisplayUtil.dip2px(
                context, 280f
            ) / 2)
        ) {//左
            imgGuideLeft.visibility = View.VISIBLE

        } else if (guideX > (screenWidth - DisplayUtil.dip2px(
                context,
                16f
            ) - DisplayUtil.dip2px(context, 280f) / 2)
        ) {//右
            imgGuideRight.visibility = View.VISIBLE
            // Moves the right image inward so that it lines up with guideX. Example at density 3
            // with screen 1080 and guideX 650: 1080 - 650 - 129 - 198 = 103, so rightMargin = 48 +
            // 103 = 151. A negative result leaves the margin untouched.
            val marginEnd = screenWidth - guideX - DisplayUtil.dip2px(context, 43f) -
                    DisplayUtil.dip2px(context, 66f)
            if (marginEnd > 0) {
                (imgGuideRight.layoutParams as ViewGroup.MarginLayoutParams).rightMargin =
                    DisplayUtil.dip2px(context, 16f) + marginEnd
            }
        } else {//中
            // leftMargin centres the 280dp image on guideX.
            imgGuideCenter.visibility = View.VISIBLE
            (imgGuideCenter.layoutParams as ViewGroup.MarginLayoutParams).leftMargin = leftMargin
        }

        mRootView.setOnClickListener {
            dismissView(onDismissListener)
        }
    }
}
