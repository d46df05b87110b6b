/*
 * Adds shadow helpers to QMUI layouts; both pass the same fixed 0 and 0.25f and differ only in dp
 * versus pixel input.
 */
package com.evleto.component.core.shadow

import com.evleto.general.core.extensions.dp2px
import com.qmuiteam.qmui.layout.IQMUILayout

/**
 *  设置常用阴影
 */
fun IQMUILayout.setShadow(radius: Int = 14, shadowElevation: Int = 10) {
    // Both sizes are converted from dp to pixels first, so the defaults of 14 and 10 are dp
    // values.
    setRadiusAndShadow(dp2px(radius), 0, dp2px(shadowElevation), 0.25f)
}

/**
 *  设置常用阴影
 */
fun IQMUILayout.setShadowPx(radiusPx: Int, shadowElevationPx: Int) {
    // Values go through unchanged, so callers must pass pixels.
    setRadiusAndShadow(radiusPx, 0, shadowElevationPx, 0.25f)
}
