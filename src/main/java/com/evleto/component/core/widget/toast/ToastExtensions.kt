/*
 * Shows short or long toasts through HJQToastUtils after AutoSize density has been re-applied to
 * the application resources, so the toast is laid out for the chosen orientation; a null message
 * shows nothing.
 */
package com.evleto.component.core.widget.toast

import com.evleto.component.core.BobbyApplication
import com.hjq.toast.HJQToastUtils
import me.jessyan.autosize.AutoSize
import me.jessyan.autosize.AutoSizeCompat

fun showToast(msg: String?, isLandscape: Boolean = false) {
    msg?.let {
        // Density is changed only once AutoSize is initialised. Landscape bases the conversion on
        // a 375 design height, and portrait uses the global settings.
        if (AutoSize.checkInit()) {
            if (isLandscape) {
                AutoSizeCompat.autoConvertDensityBaseOnHeight(BobbyApplication.getInstance().resources, 375f)
            } else {
                AutoSizeCompat.autoConvertDensityOfGlobal(BobbyApplication.getInstance().resources)
            }
        }
        HJQToastUtils.showShort(it)
    }
}

/**
 * The distinct JVM name stops this extension from clashing with the top-level showToast(String?,
 * Boolean) when called from Java.
 */
@JvmName("showToastOf")
fun String?.showToast(isLandscape: Boolean = false) = showToast(this, isLandscape)

fun showLongToast(msg: String?, isLandscape: Boolean = false) {
    msg?.let {
        if (AutoSize.checkInit()) {
            if (isLandscape) {
                AutoSizeCompat.autoConvertDensityBaseOnHeight(BobbyApplication.getInstance().resources, 375f)
            } else {
                AutoSizeCompat.autoConvertDensityOfGlobal(BobbyApplication.getInstance().resources)
            }
        }
        HJQToastUtils.showLong(it)
    }
}

fun cancelToast() {
    HJQToastUtils.cancel()
}

fun initToast() {
}
