/*
 * Switches a Lottie view to software rendering only on API levels 21 and 22 and ignores any
 * exception from doing so.
 */
package com.evleto.component.core.utils

import android.os.Build
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.RenderMode

/**
 * 一些“补救措施”
 */
class FixUtils {

    companion object {

        /**
         * 兼容性问题 Failure calculating children. java.lang.RuntimeException: Unable to create layer for ImageView
         */
        fun fixUnableCreateLayerInLottie(image: LottieAnimationView?) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (image != null) {
                        image.setRenderMode(RenderMode.SOFTWARE)
                    }
                }
            } catch (e: Exception) {
            }
        }
    }
}
