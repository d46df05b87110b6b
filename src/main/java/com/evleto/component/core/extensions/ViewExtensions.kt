/*
 * Click throttling in which each setNoFastClick call keeps its own last-accepted time. The extra
 * overloads give Java callers and plain listeners the 500 ms default.
 */
package com.evleto.component.core.extensions

import android.view.View

/**
 * 防止快速重复点击：距上次响应不足 [interval] 毫秒的点击被忽略
 */
fun View.setNoFastClick(interval: Long = 500L, block: (View) -> Unit) {
    var lastClickTime = 0L
    setOnClickListener { view ->
        val now = System.currentTimeMillis()
        // Time is measured from the last accepted click. With 500, clicks at t, t+300 and t+600
        // run block at t and t+600 only. The first click always runs because lastClickTime starts
        // at 0.
        if (now - lastClickTime >= interval) {
            lastClickTime = now
            block(view)
        }
    }
}

fun View.setNoFastClick(block: (View) -> Unit) = setNoFastClick(500L, block)

fun View.setNoFastClick(listener: View.OnClickListener) = setNoFastClick(500L) { listener.onClick(it) }

@JvmName("setNoFastClickOf")
fun setNoFastClick(view: View, block: (View) -> Unit) = view.setNoFastClick(500L, block)
