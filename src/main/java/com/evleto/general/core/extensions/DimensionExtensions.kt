/*
 * dp-to-px conversions that all go through one function. It uses the app context's display
 * metrics, or the system's when no context is set. Results are truncated toward zero, so at
 * density 2.75, 1dp gives 2.75 and becomes 2.
 */
package com.evleto.general.core.extensions

import android.content.res.Resources
import android.util.TypedValue
import com.evleto.general.core.utils.ContextUtil

private fun displayMetrics() =
    (ContextUtil.getInstance().context?.resources ?: Resources.getSystem()).displayMetrics

/**
 * dp 转 px
 */
fun dp2px(value: Float): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, displayMetrics()).toInt()

fun dp2px(value: Int): Int = dp2px(value.toFloat())

/**
 * JvmName gives the receiver forms their own Java names. Otherwise Float.dp2px would compile to
 * the same signature as dp2px(Float).
 */
@JvmName("floatDp2px")
fun Float.dp2px(): Int = dp2px(this)

@JvmName("intDp2px")
fun Int.dp2px(): Int = dp2px(this.toFloat())
