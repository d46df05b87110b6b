/*
 * Derives pixel sizes for banners, course images, home-page buttons, popups and grid items from
 * the screen width, mostly as fixed ratios of the width minus 36dp of horizontal margin. Tablet
 * detection switches the popup ratio and the default grid column count. Nothing is cached, so each
 * call reflects the screen width at that moment.
 */
package com.evleto.component.core.utils

import com.blankj.utilcode.util.ScreenUtils
import com.evleto.component.core.BobbyApplication
import com.evleto.general.core.extensions.dp2px
import com.qmuiteam.qmui.util.QMUIDeviceHelper

class PadScreenAdaptUtil {

    companion object {
        @JvmStatic
        fun getScreenWidth() = ScreenUtils.getScreenWidth()

        @JvmStatic
        fun getScreenHeight() = ScreenUtils.getScreenHeight()

        /**
         * Example: at 1080px wide with 36dp equal to 108px, (1080 - 108) * 0.436 = 423.8,
         * truncated to 423.
         */
        fun getBannerHeight() = ((getScreenWidth() - dp2px(36f)) * 0.436).toInt()

        fun getCourseBottomImageHeight() = (getScreenWidth() * 0.4100).toInt()

        fun getCourseImageCoverHeight() = ((getScreenWidth() - dp2px(36f)) * 0.56).toInt()

        fun getHomeTopCourseLayoutHeight() =
            ((getScreenWidth() - dp2px(36f)) * 0.613).toInt()

        fun getHomeTopCourseBtnWidth() =
            ((getScreenWidth() - dp2px(36f)) * 0.228).toInt()

        /**
         * A ratio of the button width: 972 * 0.228 = 221.6 gives 221, then 221 * 0.468 = 103.4
         * gives 103.
         */
        fun getHomeTopCourseBtnHeight() =
            (getHomeTopCourseBtnWidth() * 0.468).toInt()

        fun getCourseDetailImageHeight() =
            (getScreenWidth() * 0.53000).toInt()

        fun getPopupWidth() =
            (getScreenWidth() * (if (isPad()) 0.7 else 0.86)).toInt()

        @JvmStatic
        fun getGridItemWidth(itemDividerSize: Int, rvPadding: Int, spanCount: Int): Int {
            // Example: width 1080, divider 10dp = 30px, padding 16dp = 48px, two columns: (1080 -
            // (30 + 96)) / 2 = 477, with integer division dropping any remainder.
            return (getScreenWidth() - (dp2px(itemDividerSize) * (spanCount - 1) + dp2px(
                rvPadding
            ) * 2)) / spanCount
        }

        @JvmStatic
        fun getGridItemWidth(itemDividerSize: Int, rvPadding: Int): Int {
            //                            (屏幕宽度 - (横向分隔符 * 比列数小1 + 边界) * dp转换系数) / 列数
            //                            (ScreenWidth - (itemDividerSize * (spanCount - 1) + rvPadding * 2) * ScreenScale) / spanCount
            return getGridItemWidth(itemDividerSize, rvPadding, if (isPad()) 3 else 2)
        }

        fun getLinearItemWidth(rvPadding: Int): Int {
            //屏幕宽度 - 间距 * 2
            return (getScreenWidth() - (rvPadding * 2))
        }

        @JvmStatic
        fun isPad(): Boolean {
            return QMUIDeviceHelper.isTablet(BobbyApplication.instance)
        }


    }




}
