package com.evleto.business.classes.util

import com.evleto.component.core.shadow.setShadow
import com.evleto.component.core.shadow.setShadowPx
import com.qmuiteam.qmui.layout.IQMUILayout

/**@desc：shadow 的设置方法
 */
class ShadowUtil {

    companion object {

        /**
         * 设置 shadow 效果
         * @param shadowRadiusDp 控制 shadow 的范围大小，如果范围比控件本身还要小，尽量不要超出控件外面
         */
        fun setShadow(qmuiLayout: IQMUILayout, shadowRadiusDp: Float, shadowElevation: Float = 14f) {
            // toInt() truncates toward zero, so a radius of 2.9 becomes 2 and anything under 1
            // gives no radius. The elevation default of 14 is truncated the same way.
            qmuiLayout.setShadow(shadowRadiusDp.toInt(), shadowElevation.toInt())
        }

        /**
         * 设置 shadow 效果
         * @param shadowRadiusPx 控制 shadow 的范围大小，如果范围比控件本身还要小，尽量不要超出控件外面
         * @param shadowElevationPx 控制 shadow 的阴影效果
         */
        fun setShadowPx(qmuiLayout: IQMUILayout, shadowRadiusPx: Int, shadowElevationPx: Int) {
            qmuiLayout.setShadowPx(shadowRadiusPx, shadowElevationPx)
        }
    }
}
