/*
 * Declares the playback events a cast receiver reports. LecastConnectingActivityPlayerListener
 * implements each of them and updates the connecting screen from them.
 */
package com.evleto.component.core.video.lecast

/**
 * 投屏播放回调：接收端播放状态与进度（乐播 SDK 的播放回调）
 */
interface LelinkPlayerListener {

    fun onLoading()

    fun onStart()

    fun onPause()

    fun onCompletion()

    fun onInfo(what: Int, extra: Int)

    fun onInfo(what: Int, data: String?)

    fun onError(what: Int, extra: Int)

    /** [duration] 与 [position] 单位为秒 */
    fun onPositionUpdate(duration: Long, position: Long)
}
