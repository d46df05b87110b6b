/*
 * Computes pixel sizes for the gift and group-buy poster pages from the current screen and its
 * system bars. The poster height is the screen height minus the status bar, the navigation bar, a
 * 208dp bottom area and a 50dp title, plus 9dp of shadow on each side. The width then follows from
 * a fixed aspect ratio. The QR-code box and the ViewPager padding are both derived from that
 * poster width, so getPosterWidthAndHeight is meant to be called first. Every helper returns 0 for
 * a null activity instead of throwing.
 */
package com.evleto.business.classes.ui.recommendforgift

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.os.Build
import android.view.WindowManager
import com.blankj.utilcode.util.BarUtils
import com.evleto.component.core.utils.PadScreenAdaptUtil
import com.evleto.general.core.extensions.dp2px
import com.gyf.immersionbar.ImmersionBar

class RfgSizeHelper {

    companion object {

        /**
         * 海报宽高比例
         */
        private val mScale: Float = 0.5627451f

        private val mBottomLayoutSize = 208f.dp2px()

        private val titleHeight = 50f.dp2px()

        // 阴影距离
        val shadowDistance = 9f.dp2px()

        //底图设计稿宽
        private val bottomImageDesignWidth = 375

        //底图设计稿高
        private val bottomImageDesignHeight = 338

        // 二维码下方间距
        private val qrDesignMarginBottom = 18

        // 二维码右方间距
        private val qrDesignMarginEnd = 23

        // 二维码宽度
        private val qrWidth = 78

        // 二维码高度
        private val qrHeight = 78


        // 获取二维码图片 位置信息和间距信息
        fun getQrImageLocAndMargin(posterWidth: Int): IntArray {
            // Scales the 375-wide design to the poster width after removing the shadow on both
            // sides. For example, with posterWidth 894 and a 27px shadow, the scale is 840 / 375 =
            // 2.24. The QR code is then 174×174, marginEnd is 51 and marginBottom is 40, because
            // each value is truncated by toInt.
            val scale: Float =
                (posterWidth - shadowDistance * 2) * 1f / bottomImageDesignWidth
            val w: Float = scale * qrWidth
            val h: Float = scale * qrWidth
            val marginEnd: Float = scale * qrDesignMarginEnd
            val marginBottom: Float = scale * qrDesignMarginBottom
            // The array order is width, height, end margin, bottom margin.
            return intArrayOf(w.toInt(), h.toInt(), marginEnd.toInt(), marginBottom.toInt())
        }

        // 拼团海报，礼物海报 宽高
        fun getPosterWidthAndHeight(act: Activity?): IntArray {
            val statusBarHeight = getStautsBarHeight(act)
            // Worked example: screen height 2400, status bar 90 and no visible navigation bar. At
            // 3px per dp, the height is 2400 - 90 - 0 - 624 - 150 + 54 = 1590. The width is
            // 0.5627451 × 1590 = 894 after truncation.
            val actionBarHeight = getActionBarHeight(act)
            //海报高度 = 屏幕高度 - 状态栏高度 - 导航栏高度 - 文字区域高度 - 标题高度 + 两侧阴影
            val posterHeight =
                getScreenHeight(act) - statusBarHeight - actionBarHeight - mBottomLayoutSize - titleHeight + shadowDistance * 2

            //画布宽度
            val posterWidth = mScale * posterHeight
            return intArrayOf(posterWidth.toInt(), posterHeight.toInt())
        }

        // 获取viewPager padding值
        fun getViewPagerPadding(act: Activity?, posterWidth: Int, pageMargin: Int): Int {
            val leftMargin = 50f.dp2px()
            // Centres the poster and then shifts the padding by the shadow and the page margin,
            // using integer division. For example, (1080 - 894) / 2 + 27 - 30 = 90. When the
            // result is 0 or negative, it falls back to 100dp on a pad or 50dp otherwise.
            val left = (getScreenWidth(act) - posterWidth) / 2 + shadowDistance - pageMargin
            if (left > 0) {
                return left.toInt()
            } else {
                val margin = if (PadScreenAdaptUtil.isPad()) {
                    100f.dp2px()
                } else {
                    leftMargin
                }
                return margin
            }
        }

        /**
         * getRealSize reports the full display, including system bars, which is why the poster
         * height subtracts those bars. Without a WindowManager, the value falls back to
         * displayMetrics, and it is 0 when there is no activity.
         */
        private fun getScreenHeight(activity: Activity?): Int {
            val wm = activity?.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
                ?: return activity?.resources?.displayMetrics?.heightPixels ?: 0
            val point = Point()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                wm.defaultDisplay.getRealSize(point)
            } else {
                wm.defaultDisplay.getSize(point)
            }
            return point.y
        }

        private fun getScreenWidth(activity: Activity?): Int {
            val wm = activity?.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
                ?: return activity?.resources?.displayMetrics?.widthPixels ?: 0
            val point = Point()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                wm.defaultDisplay.getRealSize(point)
            } else {
                wm.defaultDisplay.getSize(point)
            }
            return point.x
        }

        private fun getStautsBarHeight(activity: Activity?): Int = activity?.let {
            ImmersionBar.getStatusBarHeight(activity)
        } ?: 0

        /**
         * Returns ImmersionBar's action-bar height only when BarUtils reports the navigation bar
         * as visible. Otherwise it returns 0.
         */
        private fun getActionBarHeight(activity: Activity?): Int {
            if (activity == null) return 0
            return if (!BarUtils.isNavBarVisible(activity))
                0
            else
                ImmersionBar.getActionBarHeight(activity)
        }
    }
}
