package com.evleto.component.core.video.videoplayer

/**
 * 播放器状态回调
 */
interface IPlayerStateListener {

    //播放开始
    fun onStarted()

    //播放暂停
    fun onPaused()

    //播放重播
    fun onRetry()

    //播放下一个
    fun onNext()

    //播放上一个
    fun onPrevious()

    //播放完成{播放完整个视频}
    fun onCompleted()

    //播放错误
    fun onError()

    //播放重置
    fun onReleased()
}
