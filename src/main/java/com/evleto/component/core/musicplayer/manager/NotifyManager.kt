/*
 * Builds, posts and refreshes the service's media-control notification. setupNotification must run
 * first: it fetches the NotificationManager, registers the channel and creates the builder.
 * updateNotification then edits that shared builder, swaps the play/pause button and reposts it
 * with the service in the foreground, and close removes it. Every button and the content tap send
 * a broadcast limited to this app's package, carrying one of the ACTION_ strings for a receiver to
 * act on.
 */
package com.evleto.component.core.musicplayer.manager

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.app.NotificationCompat
import androidx.media.app.NotificationCompat.MediaStyle
import androidx.media.session.MediaButtonReceiver
import com.evleto.component.core.R
import com.evleto.component.core.musicplayer.bean.BaseMusicInfo

/**
 * 通知栏管理
 */
class NotifyManager(private val service: Service) {

    /**
     * Each string is the Intent action of a broadcast PendingIntent built by playAction, and it
     * tells the receiving side which button was pressed.
     */
    companion object {
        /**
         * 通知栏ID
         */
        private const val NOTIFICATION_ID = 123789

        /**
         * 发送下一首广播动作
         */
        const val ACTION_NEXT = "com.evleto.bobbyen.notify.next"

        /**
         * 发送上一首广播动作
         */
        const val ACTION_PREV = "com.evleto.bobbyen.notify.prev"

        /**
         * 播放音乐动作
         */
        const val ACTION_PLAY_MUSIC = "com.evleto.bobbyen.notify.play_music"

        /**
         * 暂停音乐
         */
        const val ACTION_PAUSE_MUSIC = "com.evleto.bobbyen.notify.pause_music"

        /**
         * 通知栏动作
         */
        const val ACTION_MUSIC_NOTIFY = "com.evleto.bobbyen.notify"

        /**
         * 播放状态动作
         */
        const val ACTION_PLAY_PAUSE = "com.evleto.bobbyen.notify.play_state"

        /**
         * 随机播放动作
         */
        const val ACTION_SHUFFLE = "com.evleto.bobbyen.notify.shuffle"

        const val ACTION_LYRIC = "com.evleto.bobbyen.notify.lyric"

        /**
         * 关闭通知栏并且停止播放广播
         */
        const val ACTION_CLOSE = "com.evleto.bobbyen.notify.close"

        /**
         * 是否来自桌面小部件
         */
        const val ACTION_IS_WIDGET = "ACTION_IS_WIDGET"
    }

    /**
     * 音乐信息
     */
    private var mMusicInfo: BaseMusicInfo? = null

    /**
     * The builder is kept between updates so that only changed fields are edited; the Notification
     * is rebuilt from it on every update.
     */
    private var mNotification: Notification? = null
    private var mNotificationBuilder: NotificationCompat.Builder? = null
    private var mNotificationManager: NotificationManager? = null

    /**
     * 播放中按钮
     */
    private val playingAction = NotificationCompat.Action(
            R.drawable.core_ic_music_notification_pause,
            "",
            playAction(ACTION_PAUSE_MUSIC)
    )

    /**
     * 暂停中按钮
     */
    private val pauseAction = NotificationCompat.Action(
            // 暂停中图标
            R.drawable.core_ic_music_notification_play,
            "",
            playAction(ACTION_PLAY_MUSIC)
    )

    /**
     * 通知栏创建时间
     */
    private var mNotificationPostTime = 0L

    /**
     * 显示通知栏时间
     */
    private var showWhen: Boolean = false

    /**
     * 风格样式
     */
    private var mediaStyle: MediaStyle? = null


    /**
     * 创建通知栏
     */
    private fun createNotification(): NotificationCompat.Builder {
        // The launcher icon serves as the default cover until updateNotification receives a
        // bitmap. The actions must keep this order (0 play/pause, 1 previous, 2 next, 3 close)
        // because updateNotification replaces index 0.
        val bitmap = BitmapFactory.decodeResource(service.resources, R.mipmap.ic_launcher_icon)// 音乐默认封面
        //创建一个Builder
        return NotificationCompat.Builder(service, getChannelId())
                .setOngoing(true)
                .setSmallIcon(R.drawable.core_ic_notification_white)
                .setLargeIcon(bitmap)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                // 点击回跳
                .setContentIntent(playAction(ACTION_MUSIC_NOTIFY))
                .setContentTitle(mMusicInfo?.getArtistName())
                .setContentText(mMusicInfo?.getMusicName())
                .setColorized(false)
                .setProgress(0, 0, false)
                //播放状态
                .addAction(
                        R.drawable.core_ic_music_notification_play,
                        "",
                        playAction(ACTION_PLAY_MUSIC)
                )
                //上一首
                .addAction(
                        R.drawable.core_ic_notification_skip_previous,
                        "",
                        playAction(ACTION_PREV)
                )
                //下一首
                .addAction(
                        R.drawable.core_ic_music_notification_skip_next,
                        "",
                        playAction(ACTION_NEXT)
                )
                //关闭通知栏和推出播放
                .addAction(
                        R.drawable.core_ic_music_notification_clear,
                        "",
                        playAction(ACTION_CLOSE)
                )
                .setDeleteIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(service, PlaybackStateCompat.ACTION_STOP))
                .apply {
                    //播放风格
                    if (mediaStyle != null) {
                        // The style is applied only if setStyle ran before this builder was
                        // created; a later setStyle takes effect only when setupNotification
                        // rebuilds the builder.
                        this.setStyle(mediaStyle)
                    }
                }
    }


    /**
     * 初始化通知栏
     */
    fun setupNotification() {
        // The manager has to be assigned before resetNotification, because getChannelId uses it to
        // register the channel on API 26+; without it the channel would not be created.
        val manager = service.getSystemService(Context.NOTIFICATION_SERVICE)
        mNotificationManager = manager as NotificationManager
        // The post time is recorded only once, so repeated setup keeps the first timestamp.
        if (mNotificationPostTime == 0L) {
            mNotificationPostTime = System.currentTimeMillis()
        }
        resetNotification()
        mNotification = mNotificationBuilder?.build()
    }


    private fun resetNotification() {
        mNotificationBuilder = createNotification()
    }

    fun setMusicInfo(musicInfo: BaseMusicInfo?) {
        mMusicInfo = musicInfo
    }

    fun setShowWhen(showWhen: Boolean) {
        this.showWhen = showWhen
    }

    fun setStyle(style: MediaStyle) {
        mediaStyle = style
    }

    /**
     * Synchronized on this instance so concurrent callers cannot interleave edits to the shared
     * builder.
     */
    @Synchronized
    fun updateNotification(
            isPlaying: Boolean, isChange: Boolean,
            bitmap: Bitmap?,
            songInfo: BaseMusicInfo? = mMusicInfo
    ) {
        // This is a no-op until setupNotification has created the builder.
        if (mNotificationBuilder != null) {
            // Title, text and icon change only when isChange is true; a null bitmap keeps the
            // previous large icon, and songInfo defaults to what setMusicInfo stored.
            if (isChange) {
                mNotificationBuilder!!.setContentTitle(songInfo?.getArtistName())
                mNotificationBuilder!!.setContentText(songInfo?.getMusicName())
                if (bitmap != null) {
                    mNotificationBuilder!!.setLargeIcon(bitmap)
                }
            }
            // mActions is the builder's own list, so replacing index 0 swaps the button in place;
            // for example, isPlaying true shows the pause icon, which sends ACTION_PAUSE_MUSIC.
            val actions = mNotificationBuilder!!.mActions
            actions[0] = if (isPlaying) playingAction else pauseAction
            mNotificationBuilder!!.setProgress(0, 0, false)
            mNotification = mNotificationBuilder!!.build()
            // startForeground with the same id replaces the posted notification and keeps the
            // service in the foreground; the following notify reposts it, and any exception it
            // throws is ignored.
            service.startForeground(NOTIFICATION_ID, mNotification)
            try {
                mNotificationManager?.notify(NOTIFICATION_ID, mNotification)
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * stopForeground(true) also removes the notification and ends the foreground state; the
     * builder is kept, so a later updateNotification posts again.
     */
    fun close() {
        mNotificationManager?.cancel(NOTIFICATION_ID)
        service.stopForeground(true)
    }


    /**
     * 获取渠道ID
     */
    private fun getChannelId(): String {
        //  channelID 要求各不一样  channelName可要求可以相对一样，但为了规范也不要太一样
        val CHANNEL_ID = "bobbyen_child_song_1"
        val CHANNEL_NAME = "波比星球"
        // Notification channels exist only on API 26+. The id is returned on every version so that
        // the builder always receives one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW)
            channel.description = "通知栏播放控制"
            channel.enableLights(false)
            channel.enableVibration(false)
            mNotificationManager?.createNotificationChannel(channel)
        }
        return CHANNEL_ID
    }


    /**
     * 播放控制
     */
    private fun playAction(action: String): PendingIntent {
        // All intents share request code 0 but differ in action, so each action gets its own
        // PendingIntent; setPackage keeps the broadcast inside this app.
        return PendingIntent.getBroadcast(
                service, 0, Intent(action).setPackage(service.packageName),
                PendingIntent.FLAG_IMMUTABLE
        )
    }
}
