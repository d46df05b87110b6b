package com.evleto.component.core.musicplayer.listener

import android.content.Context
import com.evleto.component.core.musicplayer.bean.BaseMusicInfo

/**
 * 播放事件监听
 */
interface MusicPlayEventListener {

    /**
     * 开始播放
     */
    fun onPlayStart(songInfo: BaseMusicInfo?)

    /**
     * 停止播放
     */
    fun onPlayStop()

    /**
     * 暂停播放
     */
    fun onPlayPause()

    /**
     * 切换到另一首
     *
     * @param position 在原始列表中的位置
     * @param isAuto 是否播放完成后自动切换
     */
    fun onNext(songInfo: BaseMusicInfo?, position: Int, isAuto: Boolean)

    /**
     * 睡眠定时到达
     */
    fun onTimeOff(mode: Int)

    /**
     * 进度跳转
     */
    fun onSeekTo(curProgress: Long, totalProgress: Long)

    /**
     * 播放进度
     */
    fun onPlaybackProgress(curProgress: Long, totalProgress: Long, bufferPercent: Int)

    /**
     * 通知栏关闭按钮
     */
    fun onCloseActionClick()

    /**
     * 点击通知栏
     */
    fun onNotificationClick(context: Context)

    /**
     * 通知栏暂停按钮
     */
    fun onNotificationPauseClick()

    /**
     * 播放状态变化
     */
    fun onPlayerStateChanged(isPlaying: Boolean)
}
