/*
 * View helpers for the soft keyboard, one-shot layout callbacks, padding and layout-param edits,
 * and conditional visibility. The layout-param setters change the existing params object and
 * reassign it. When a view has no layout params yet, they do nothing. showIf and hideIf return the
 * view so calls can be chained.
 */
package com.evleto.general.core.extensions

import android.content.Context
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.Px
import androidx.annotation.StringRes

/**
 * 根据 id 获取一个 View 中绑定的 string
 */
fun View.getString(@StringRes stringResId: Int): String {
    return resources.getString(stringResId)
}
/**
 * 显示键盘
 */
fun View.showKeyboard() {
    // Because of the safe cast, a missing service still requests focus but shows no keyboard.
    val im = this.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    this.requestFocus()
    im?.showSoftInput(this, 0)
}
/**
 * 隐藏键盘
 */
fun View.hideKeyboard(): Boolean {
    // Any exception, such as a failed cast, is swallowed and yields false.
    try {
        val inputManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        return inputManager.hideSoftInputFromWindow(windowToken, 0)
    } catch (ignored: Exception) {
    }
    return false
}

inline fun <T : View> T.afterMeasured(crossinline f: T.() -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Layout passes with a zero width or height are ignored, and the listener is removed
            // before f runs so f fires once.
            if (measuredWidth > 0 && measuredHeight > 0) {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                f()
            }
        }
    })
}

inline fun View.doOnLayout(crossinline onLayout: (view: View) -> Boolean) {
    addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
        override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            // The listener stays registered until onLayout returns true, so it can run on several
            // layout changes.
            if (onLayout(view)) view.removeOnLayoutChangeListener(this)
        }
    })
}

fun View.updatePadding(
        @Px paddingLeft: Int = this.paddingLeft,
        @Px paddingTop: Int = this.paddingTop,
        @Px paddingRight: Int = this.paddingRight,
        @Px paddingBottom: Int = this.paddingBottom) {
    // Each side defaults to its current value, so callers pass only the sides they change.
    setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
}

fun View.setPaddingLeft(value: Int) = setPadding(value, paddingTop, paddingRight, paddingBottom)

fun View.setPaddingRight(value: Int) = setPadding(paddingLeft, paddingTop, value, paddingBottom)

fun View.setPaddingTop(value: Int) = setPadding(paddingLeft, value, paddingRight, paddingBottom)

fun View.setPaddingBottom(value: Int) = setPadding(paddingLeft, paddingTop, paddingRight, value)

fun View.setPaddingHorizontal(value: Int) = setPadding(value, paddingTop, value, paddingBottom)

fun View.setPaddingVertical(value: Int) = setPadding(paddingLeft, value, paddingRight, value)

fun View.setHeight(value: Int) {
    layoutParams?.let {
        it.height = value
        // Reassigning the same params object is what makes the view apply the new height.
        layoutParams = it
    }
}

fun View.setWidth(value: Int) {
    layoutParams?.let {
        it.width = value
        layoutParams = it
    }
}

/**
 * 重新设置 view 的宽高
 */
fun View.resize(width: Int, height: Int) {
    layoutParams?.let {
        it.width = width
        it.height = height
        layoutParams = it
    }
}

/**
 * 如果此 VIEW 是隐藏的，当满足条件时显示
 */
fun View.showIf(condition: () -> Boolean): View {
    // condition is evaluated only when the view is not already visible.
    if (visibility != View.VISIBLE && condition.invoke()) {
        visibility = View.VISIBLE
    }
    return this
}

/**
 * 如果此 VIEW 是显示的，当满足条件时隐藏
 */
fun View.hideIf(condition: () -> Boolean): View {
    // Sets INVISIBLE, not GONE, so the view keeps its space; a GONE view also passes the check and
    // becomes INVISIBLE.
    if (visibility != View.INVISIBLE && condition.invoke()) {
        visibility = View.INVISIBLE
    }
    return this
}
/**
 * 设置 gravity
 */
fun View.setGravity(gravity: Int) {
    layoutParams?.let {
        // Only LinearLayout and FrameLayout params carry gravity, and other types are left
        // unchanged.
        when (it) {
            is LinearLayout.LayoutParams -> {
                it.gravity = gravity
                layoutParams = it
            }
            is FrameLayout.LayoutParams -> {
                it.gravity = gravity
                layoutParams = it
            }
        }
    }
}
