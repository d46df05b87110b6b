/*
 * A callback that receives a view's new visibility, true when visible.
 */
package com.evleto.component.core.video.videoplayer.ui

/**
 * 监听自定义可见性回调接口
 */
interface CustomVisibleChangeListener {
    fun onVisibleChange(isVisible: Boolean)
}
