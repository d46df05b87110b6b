/*
 * Singleton facade over the bound MusicPlayerService. initialize starts and binds the service, and
 * once ServiceBinder.onServiceConnected stores the MusicServiceBinder in mBinder, every playback,
 * playlist, query and listener call is forwarded to it. Before that callback runs, or after a
 * disconnect or unInitialize, mBinder is null, so commands do nothing and queries return fixed
 * defaults (0, false, PLAY_MODE_LOOP, an empty list or null). The token returned by initialize
 * must be passed back to unInitialize to unbind. The companion also lazily creates one shared
 * HttpProxyCacheServer for cached streaming and keeps it on the singleton.
 */
package com.evleto.component.core.musicplayer.manager

import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.evleto.component.core.BobbyApplication
import com.evleto.component.core.base.bean.SongInfo
import com.evleto.component.core.musicplayer.cahce.CacheFileNameGenerator
import com.evleto.component.core.musicplayer.listener.BindServiceCallBack
import com.evleto.component.core.musicplayer.listener.MusicPlayEventListener
import com.evleto.component.core.musicplayer.service.MusicPlayerService
import com.evleto.component.core.musicplayer.service.MusicServiceBinder
import com.evleto.general.core.log.BobbyLogUtils
import com.danikula.videocache.HttpProxyCacheServer
import java.io.File
import java.util.WeakHashMap

/**
 * 音乐播放管理
 *
 */
class MusicPlayerManager private constructor() {

    private var mBinder: MusicServiceBinder? = null

    /**
     * True only between onServiceConnected and a disconnect, a refused bind or unInitialize; it
     * can be written only inside this class.
     */
    var isServiceAlive: Boolean = false
        get() = field
        private set

    /**
     * Renamed on the JVM because the property getter above already compiles to isServiceAlive();
     * the other JvmName pairs in this class avoid the same kind of signature clash.
     */
    @JvmName("isServiceAliveValue")
    fun isServiceAlive(): Boolean = isServiceAlive

    private var mHasCache: Boolean = false

    /**
     * Both accessors are renamed so they do not clash with the explicit getPlayListType and
     * setPlayListType methods; the value starts at 1 and is only stored here, never passed to the
     * binder.
     */
    @get:JvmName("playListTypeValue") @set:JvmName("playListTypeValue")
    var playListType: Int = 1

    /**
     * Keyed by the ContextWrapper held in each ServiceToken. Because the keys are weak, an entry
     * can disappear once nothing else references that wrapper, and unbinding then finds no binder.
     */
    private val mConnectionMap = WeakHashMap<Context, ServiceBinder>()

    /**
     * Shared cache proxy, created on the first getProxy call and reused afterwards.
     */
    private var proxy: HttpProxyCacheServer? = null

    fun isHasCache(): Boolean {
        return mHasCache
    }

    val isHasCache: Boolean @JvmName("isHasCacheValue") get() = mHasCache

    fun setHasCache(hasCache: Boolean) {
        mHasCache = hasCache
    }

    fun setPlayListType(type: Int) {
        playListType = type
    }

    fun getPlayListType(): Int {
        return playListType
    }

    /**
     * Returns null if binding is refused or throws; callback.onConnect fires later,
     * asynchronously, when the connection is actually made.
     */
    fun initialize(context: Context, callback: BindServiceCallBack): ServiceToken? {
        return bindToService(context, callback)
    }

    /**
     * A null token is ignored entirely; otherwise isServiceAlive is cleared even when no binder
     * was registered for the token.
     */
    fun unInitialize(token: ServiceToken?) {
        if (token != null) {
            unbindFromService(token)
            isServiceAlive = false
        }
    }

    private fun bindToService(context: Context, callBack: BindServiceCallBack): ServiceToken? {
        // A fresh wrapper per call gives each binding its own map key and token, so several
        // callers can bind and unbind independently.
        val contextWrapper = ContextWrapper(context)
        try {
            val startService = Intent(contextWrapper, MusicPlayerService::class.java)
            // Started before binding because bindService below passes flags 0 (no
            // BIND_AUTO_CREATE), so the binding relies on the service already running.
            contextWrapper.startService(startService)
            val binder = ServiceBinder(callBack)
            val bindIntent = Intent(contextWrapper, MusicPlayerService::class.java)
            if (contextWrapper.bindService(bindIntent, binder, 0)) {
                mConnectionMap[contextWrapper] = binder
                return ServiceToken(contextWrapper)
            } else {
                // On refusal the callback hears onBindFailed and null is returned; an exception
                // instead returns null without notifying the callback.
                isServiceAlive = false
                callBack.onBindFailed()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        return null
    }

    private fun unbindFromService(token: ServiceToken?) {
        if (token == null) return
        val contextWrapper = token.context
        // If there is no entry (already unbound or collected), this is a no-op; mBinder is cleared
        // only after an actual unbind.
        val binder = mConnectionMap[contextWrapper]
        if (binder != null) {
            contextWrapper.unbindService(binder)
            mConnectionMap.remove(contextWrapper)
            mBinder = null
        }
    }

    /**
     * 播放当前音乐
     */
    fun playMusic() {
        mBinder?.playMusic()
    }

    /**
     * 播放指定位置音乐
     *
     * @param index 播放指定位置音乐
     */
    fun playMusic(index: Int) {
        mBinder?.playMusic(index)
    }

    fun playMusic(musicInfo: SongInfo) {
        mBinder?.playMusic(musicInfo)
    }

    /**
     * 播放音乐结合
     *
     * @param songs 音乐集合
     * @param index 列表指定位置播放
     */
    fun playMusic(songs: List<SongInfo>, index: Int) {
        BobbyLogUtils.i("PlaySongTest", "playMusic")
        mBinder?.playMusic(songs, index)
    }

    fun playChildTagMusic(index: Int) {
        mBinder?.playChildTagMusic(index)
    }

    fun initPlayList(songs: List<SongInfo>, index: Int) {
        mBinder?.initPlayList(songs, index)
    }

    fun updatePlayList(songs: List<SongInfo>, index: Int) {
        mBinder?.updatePlaylist(songs, index)
    }

    /**
     * 播放下一首
     */
    fun playNextMusic() {
        mBinder?.playNextMusic()
    }

    /**
     * 播放上一首
     */
    fun playPreMusic() {
        mBinder?.playPrevMusic()
    }

    /**
     * 恢复播放
     */
    fun resotrePlay() {
        mBinder?.restorePlay()
    }

    /**
     * 暂停播放
     */
    fun pausePlay() {
        mBinder?.pausePlay()
    }

    /**
     * 停止播放
     */
    fun stopPlay() {
        mBinder?.stopPlay()
    }

    /**
     * 停止播放并且关闭通知栏
     */
    fun stopPlayAndCloseNotification() {
        mBinder?.stopPlayAndCloseNotification()
    }

    /**
     * 获取当前播放的播放模式
     */
    fun getLoopMode(): Int {
        // Loop mode is the default while unbound; the service's mode is not cached here.
        return mBinder?.getLoopMode() ?: PlayModeManager.PLAY_MODE_LOOP
    }

    /**
     * 获取当前正在播放的音乐
     *
     * @return 音乐信息
     */
    fun getNowPlayingMusic(): SongInfo? {
        return mBinder?.getNowPlayingMusic()
    }

    val nowPlayingMusic: SongInfo? @JvmName("nowPlayingMusicValue") get() = getNowPlayingMusic()

    /**
     * 获取正在播放列表里面的位置
     */
    fun getPlayingIndex(): Int {
        return mBinder?.getPlayingIndex() ?: 0
    }

    /**
     * 获取原始列表位置
     */
    fun getOriginListIndex(): Int {
        return mBinder?.getOriginListIndex() ?: 0
    }

    val originListIndex: Int @JvmName("originListIndexValue") get() = getOriginListIndex()

    /**
     * 获取当前播放
     */
    fun getCurrentPlayTagIndex(): Int {
        return mBinder?.getCurrentPlayTagIndex() ?: 0
    }


    /**
     * 在列表中移除
     *
     * @param music 移除的音乐
     */
    fun removeMusic(music: SongInfo) {
        mBinder?.removeMusic(music)
    }

    /**
     * 在列表中移除
     *
     * @param position 移除的位置
     */
    fun removeMusic(position: Int) {
        mBinder?.removeMusic(position)
    }

    /**
     * 清空列表
     */
    fun clearPlayList() {
        mBinder?.clearPlaylist()
    }

    /**
     * 获取当前播放的进度
     *
     * @return 返回当前进度
     */
    fun getPlayingPosition(): Long {
        return mBinder?.getPlayingPosition() ?: 0L
    }

    val playingPosition: Long @JvmName("playingPositionValue") get() = getPlayingPosition()

    /**
     * 添加播放事件监听器
     *
     * @param listener 播放事件监听器
     */
    fun addMusicPlayerEventListener(listener: MusicPlayEventListener) {
        mBinder?.addMusicPlayerEventListener(listener)
    }

    /**
     * 移除所有的监听事件
     */
    fun removeMusicPlayerEventListener() {
        mBinder?.removeMusicPlayerEventListener()
    }

    /**
     * 获取当前的 audioSessionId
     */
    fun audioSessionId(): Int {
        return mBinder?.audioSessionId() ?: 0
    }

    /**
     * 设置当前播放模式
     *
     * @param mode 播放模式：可被重置的
     */
    fun setLoopMode(mode: Int) {
        mBinder?.setLoopMode(mode)
    }

    /**
     * 设置进度条
     *
     * @param progress 进度
     */
    fun seekTo(progress: Long) {
        // progress is a percentage of the track: with a duration of 200000, a progress of 25
        // becomes 25 * 200000 / 100 = 50000. Multiplying before dividing keeps integer precision.
        mBinder?.seekTo(progress * getDuration() / 100)
    }

    /**
     * 当前是否在播放音乐
     */
    fun isPlaying(): Boolean {
        return mBinder?.isPlaying() ?: false
    }

    val isPlaying: Boolean @JvmName("isPlayingValue") get() = isPlaying()


    /**
     * 获取歌曲长度
     *
     * @return 歌曲长度
     */
    fun getDuration(): Long {
        return mBinder?.getDuration() ?: 0L
    }

    val duration: Long @JvmName("durationValue") get() = getDuration()

    /**
     * 获取当前进度
     *
     * @return 当前播放进度
     */
    fun getProgress(): Long {
        // Returns the same value as getPlayingPosition.
        return mBinder?.getPlayingPosition() ?: 0L
    }

    fun showDesktopLyric(show: Boolean) {
        mBinder?.showDesktopLyric(show)
    }

    /**
     * 获取播放列表
     *
     * @return 歌曲队伍列表
     */
    fun getPlayList(): MutableList<SongInfo> {
        // toMutableList builds a new list, so the caller's edits never change the service's
        // playlist; getOriginPlayList copies the same way.
        return mBinder?.getPlayList()?.toMutableList() ?: mutableListOf()
    }

    val playList: MutableList<SongInfo> @JvmName("playListValue") get() = getPlayList()

    /**
     * 获取小朋友原型列表，不做随机处理
     */
    fun getOriginPlayList(): MutableList<SongInfo> {
        return mBinder?.getOriginPlayList()?.toMutableList() ?: mutableListOf()
    }

    val originPlayList: MutableList<SongInfo> @JvmName("originPlayListValue") get() = getOriginPlayList()

    /**
     * 设置睡眠定时器
     *
     * @param mode
     */
    fun setCurrentTimeOffMode(mode: Int) {
        mBinder?.setCurrentTimeOffMode(mode)
    }

    /**
     * 获取睡眠定时器状态
     */
    fun getCurrentTimeOffMode(): Int {
        return mBinder?.getCurrentTimeOffMode() ?: 0
    }

    /**
     * A new connection object is created for each bind. Each one writes the manager's shared
     * mBinder and isServiceAlive, so the most recent connection event wins.
     */
    private inner class ServiceBinder internal constructor(private val callBack: BindServiceCallBack?) : ServiceConnection {

        override fun onServiceConnected(className: ComponentName?, service: IBinder?) {
            // The cast expects the service to hand back its own MusicServiceBinder object, which
            // means the service runs in this process.
            mBinder = service as MusicServiceBinder
            isServiceAlive = true
            callBack?.onConnect()
        }

        override fun onServiceDisconnected(className: ComponentName?) {
            // The callback runs before the state is cleared, so it still sees mBinder and
            // isServiceAlive as connected.
            callBack?.onDisconnect()
            isServiceAlive = false
            mBinder = null
        }

    }

    /**
     * Without cacheRoot the builder's default cache directory is used; in both cases cached file
     * names come from CacheFileNameGenerator.
     */
    private fun newProxy(cacheRoot: String? = null): HttpProxyCacheServer {
        return if (cacheRoot == null) {
            HttpProxyCacheServer.Builder(BobbyApplication.getInstance())
                    // 缓存文件生成策略
                    .fileNameGenerator(CacheFileNameGenerator())
                    .build()
        } else {
            // 缓存文件目录
            HttpProxyCacheServer.Builder(BobbyApplication.getInstance())
                    .cacheDirectory(File(cacheRoot))
                    // 缓存文件生成策略
                    .fileNameGenerator(CacheFileNameGenerator())
                    .build()
        }
    }

    companion object {

        /**
         * cacheRoot matters only on the call that first creates the proxy; later calls return the
         * stored proxy whatever cacheRoot they pass.
         */
        fun getProxy(cacheRoot: String? = null): HttpProxyCacheServer {
            var mProxy = instance.proxy
            if (mProxy == null) {
                if (cacheRoot == null) {
                    mProxy = instance.newProxy()
                } else {
                    mProxy = instance.newProxy(cacheRoot)
                }
                instance.proxy = mProxy
            }
            return mProxy
        }

        /**
         * The getter is renamed so it does not clash with getInstance() below; both return the
         * holder's single instance.
         */
        @get:JvmName("instance")
        val instance: MusicPlayerManager get() = ManagerHolder.instance

        @JvmStatic
        fun getInstance() = instance

        /**
         * Opaque handle returned by initialize; its wrapper is the key unbindFromService looks up.
         */
        class ServiceToken internal constructor(val context: ContextWrapper)

        /**
         * The manager is constructed on first access to this holder object, through the JVM's
         * thread-safe class initialization.
         */
        object ManagerHolder {
            val instance: MusicPlayerManager = MusicPlayerManager()
        }
    }

}
