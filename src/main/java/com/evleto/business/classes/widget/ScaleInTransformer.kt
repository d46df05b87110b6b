package com.evleto.business.classes.widget

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

class ScaleInTransformer : ViewPager2.PageTransformer {
    private val mMinScale = DEFAULT_MIN_SCALE

    override fun transformPage(view: View, position: Float) {
        // Pages farther from position 0 get lower elevation, so the current page draws above its
        // neighbours.
        view.elevation = -abs(position)

        val pageWidth = view.width

        // X轴为 Y 轴中间位置
        // 即是 宽度一半的位置
        view.pivotY = (view.height / 2).toFloat()
        view.pivotX = (pageWidth / 2).toFloat()

        if (position < -1) {
            // [-Infinity, -1)
            // This page is way off-screen to the left.
            view.scaleX = mMinScale
            view.scaleY = mMinScale
            view.pivotX = pageWidth.toFloat()
        } else if (position <= 1) {
            // [-1, 1]
            // Modify the default slide transition to shrink the page as well
            if (position < 0) {
                // Scale runs linearly from 0.95 at position -1 to 1 at 0. For example, -0.5 gives
                // 0.975.
                val scaleFactor = (1 + position) * (1 - mMinScale) + mMinScale
                view.scaleX = scaleFactor
                view.scaleY = scaleFactor
                // 当前右边页面在移动的时候
                // 左边页面需要往右移动
                // 当前偏移量可以知道
                // 偏移量为负数
                // (-position * 0.5f + 0.5f)的原因
                // 这个主要目的是往右滑动紧贴在
                // 当前页面的右边
                view.pivotX = pageWidth * (0.5f + (-position * (0.5f)))
            } else {
                val scaleFactor = (1f - position) * (1f - mMinScale) + mMinScale
                view.scaleX = scaleFactor
                view.scaleY = scaleFactor
                // 当前左边页面在移动的时候
                // 右边页面需要往左移动
                // 当前偏移量可以知道
                // 偏移量为正数
                // (1f - position) * 0.5f的原因
                // 这个主要目的是往右滑动紧贴在
                // 当前页面的左边
                view.pivotX = pageWidth * ((1f - position) * 0.5f)
            }
        } else {
            // (1,+Infinity]
            // This page is way off-screen to the right.
            // 默认是 page 紧贴在父佈局的左边
            // 左边会被遮挡掉
            // 方便看到下一个页面
            view.pivotX = 0f

            // 缩小当前页面
            view.scaleX = mMinScale
            view.scaleY = mMinScale
        }
    }

    companion object {
        const val DEFAULT_CENTER = 0.5f
        const val DEFAULT_MIN_SCALE = 0.95f
    }
}
