/*
 * Keeps casting state in one process-wide object: callbacks, the selected device, the connection
 * flag, and the video list and index. Every state callback runs on the main looper. Discovery,
 * connection and playback go through DeviceService, whose browse returns no devices, whose connect
 * returns false and whose playback calls do nothing, so the flow ends in an empty device list or a
 * connect failure. The selected device's name@ip key and a connected flag are stored in
 * KeyValueUtil, so a later discovery can select that device again through the found-connected
 * callback. Call initLecastSdk before startDiscover.
 */
package com.evleto.component.core.video.lecast

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.evleto.component.core.video.VideoConstant
import com.evleto.component.core.video.VideoInfo
import com.evleto.general.core.utils.KeyValueUtil
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo

/**
 * 乐播投屏管理：初始化、搜索设备、连接设备、推送视频并控制播放，状态通过 [LecastStateCallback] 回调（主线程）。
 *
 * Stand-in for the Lebo screen-casting device service (the vendor SDK is not available): the SDK starts, a search
 * finds no device on the network, and a connection to a device cannot be made; playback commands need a connected
 * device and so do nothing.
 */
object LecastManager {

    private const val DEVICE_CONNECTED_KEY = "DEVICE_CONNECTED_KEY"

    /**
     * Created on first use; every callback is posted to it, so callbacks reach the main thread
     * whichever thread calls in.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    private var mStateCallback: LecastStateCallback? = null
    private var mPlayerListener: LelinkPlayerListener? = null
    /**
     * Without this callback, discovery never selects the saved device on its own.
     */
    private var mFoundConnectedCallback: ((LelinkServiceInfo) -> Unit)? = null
    private var mCurrentServiceInfo: LelinkServiceInfo? = null
    /**
     * Cleared by stopDiscover, so a result that is already posted is dropped instead of delivered.
     */
    private var mDiscovering = false
    private val mVideoUrlList = ArrayList<VideoInfo>()

    /**
     * The JvmName keeps the property getter from clashing with the explicit isSDKInit() function
     * on the JVM; currentServiceInfo does the same for getCurrentServiceInfo().
     */
    @get:JvmName("sdkInit")
    var isSDKInit = false
        private set

    /** 是否已连接投屏设备 */
    var isConnect = false
        private set

    /** 当前投放的视频下标 */
    var index = 0
        private set

    /** 当前选中的投屏设备，null 表示未投屏 */
    @get:JvmName("currentServiceInfo")
    val currentServiceInfo: LelinkServiceInfo?
        get() = mCurrentServiceInfo

    @JvmStatic
    fun isSDKInit(): Boolean = isSDKInit

    @JvmStatic
    fun getCurrentServiceInfo(): LelinkServiceInfo? = mCurrentServiceInfo

    /**
     * 选中设备，并记下该设备，供下次搜索到它时自动连接
     */
    @JvmStatic
    fun setCurrentServiceInfo(serviceInfo: LelinkServiceInfo?) {
        mCurrentServiceInfo = serviceInfo
        if (serviceInfo != null) {
            // Selecting null clears the selection but leaves the saved key in place.
            KeyValueUtil.putString(VideoConstant.LECAST_KEY_SERVICE_INFO, deviceKey(serviceInfo))
        }
    }

    /**
     * 初始化投屏 SDK，结果以 [LecastStateCallback.INIT_SUCCESS] 或 [LecastStateCallback.INIT_FAIL] 回调
     */
    @JvmStatic
    fun initLecastSdk(context: Context, stateCallback: LecastStateCallback?, playerListener: LelinkPlayerListener?) {
        // Earlier callbacks are replaced, not merged; init succeeds at once, and INIT_SUCCESS is
        // posted to the main thread.
        mStateCallback = stateCallback
        mPlayerListener = playerListener
        isSDKInit = true
        notifyState(LecastStateCallback.INIT_SUCCESS, "投屏初始化成功")
    }

    @JvmStatic
    fun releaseLecastSdk() {
        // Stopping discovery first drops any pending discovery result before the callbacks are
        // cleared.
        stopDiscover()
        reset()
        mStateCallback = null
        mPlayerListener = null
        mFoundConnectedCallback = null
        isSDKInit = false
    }

    @JvmStatic
    fun setLecastStateCallback(stateCallback: LecastStateCallback?) {
        mStateCallback = stateCallback
    }

    @JvmStatic
    fun setLelinkPlayerListener(playerListener: LelinkPlayerListener?) {
        mPlayerListener = playerListener
    }

    /**
     * 搜索到上次连接过的设备时回调（已选中该设备）
     */
    @JvmStatic
    fun setLelinkFoundConnectedCallback(callback: ((LelinkServiceInfo) -> Unit)?) {
        mFoundConnectedCallback = callback
    }

    /**
     * 搜索同一 WiFi 下的投屏设备，结果以 [LecastStateCallback.DISCOVER_SUCCESS]（设备列表）回调
     */
    @JvmStatic
    fun startDiscover() {
        if (!isSDKInit) {
            notifyState(LecastStateCallback.INIT_FAIL, "投屏服务未初始化")
            return
        }
        mDiscovering = true
        notifyState(LecastStateCallback.DISCOVERING, null)
        // browse returns at once, yet its result is posted after the DISCOVERING state, so it
        // reaches the main thread second.
        val devices = DeviceService.browse()
        mainHandler.post {
            if (!mDiscovering) return@post
            mDiscovering = false
            // If the saved device is found and selected, the list is not delivered; otherwise
            // DISCOVER_SUCCESS carries the list, which is empty here.
            if (!foundConnectedDevice(devices)) {
                mStateCallback?.onStateChanged(LecastStateCallback.DISCOVER_SUCCESS, null, devices, null, null)
            }
        }
    }

    @JvmStatic
    fun stopDiscover() {
        mDiscovering = false
    }

    /**
     * 连接当前选中的设备；没有选中的设备时返回 false
     */
    @JvmStatic
    fun connect(): Boolean {
        val serviceInfo = mCurrentServiceInfo ?: return false
        // DeviceService.connect returns false, so the state becomes CONNECT_TIME_OUT with
        // isConnect false; true is still returned because a device was selected.
        isConnect = DeviceService.connect(serviceInfo)
        if (isConnect) {
            notifyState(LecastStateCallback.CONNECTED, null)
        } else {
            notifyState(LecastStateCallback.CONNECT_TIME_OUT, "连接失败，请确保手机与电视连接同一个WiFi")
        }
        return true
    }

    /** 记下当前设备为已连接 */
    @JvmStatic
    fun setConnectStateOnCurrentDevice() {
        // Only the flag is stored; the device it refers to is the key saved by
        // setCurrentServiceInfo.
        KeyValueUtil.putBoolean(DEVICE_CONNECTED_KEY, true)
    }

    /** 记下当前设备为未连接 */
    @JvmStatic
    fun setDisConnectStateOnCurrentDevice() {
        KeyValueUtil.putBoolean(DEVICE_CONNECTED_KEY, false)
    }

    /**
     * 设置投屏的视频列表与开始投放的下标
     */
    @JvmStatic
    fun setVideoData(videoList: ArrayList<VideoInfo>, pos: Int) {
        mVideoUrlList.clear()
        mVideoUrlList.addAll(videoList)
        setVideoDataIndex(pos)
    }

    @JvmStatic
    fun setVideoDataIndex(pos: Int) {
        // An out-of-range index falls back to 0, e.g. 5 for a list of 3, and an empty list always
        // gives 0.
        index = if (pos in mVideoUrlList.indices) pos else 0
    }

    @JvmStatic
    fun getVideoUrlList(): ArrayList<VideoInfo> = mVideoUrlList

    /**
     * 把当前下标的视频推送到已连接的设备播放
     */
    @JvmStatic
    fun start() {
        val url = mVideoUrlList.getOrNull(index)?.url
        if (!isConnect || url.isNullOrEmpty()) return
        DeviceService.play(url)
    }

    /**
     * 投放下一个视频（到末尾后从头开始）
     */
    @JvmStatic
    fun next() {
        if (mVideoUrlList.isEmpty()) return
        // With 3 videos, index 2 wraps to 0; start then plays only while connected.
        index = if (index + 1 < mVideoUrlList.size) index + 1 else 0
        start()
    }

    @JvmStatic
    fun pause() {
        if (isConnect) DeviceService.pause()
    }

    @JvmStatic
    fun resume() {
        if (isConnect) DeviceService.resume()
    }

    /** 跳到 [position] 秒 */
    @JvmStatic
    fun seekTo(position: Int) {
        if (isConnect) DeviceService.seekTo(position)
    }

    /**
     * 退出投屏：停止播放并断开设备
     */
    @JvmStatic
    fun reset() {
        // The selection is cleared too, so connect returns false until a device is selected again.
        if (isConnect) DeviceService.stop()
        isConnect = false
        mCurrentServiceInfo = null
    }

    /**
     * Selection needs a registered callback, the connected flag, and a device whose name@ip
     * matches the saved key; the first match wins.
     */
    private fun foundConnectedDevice(devices: List<LelinkServiceInfo>): Boolean {
        val callback = mFoundConnectedCallback ?: return false
        if (!KeyValueUtil.getBoolean(DEVICE_CONNECTED_KEY, false)) return false
        val savedKey = KeyValueUtil.getString(VideoConstant.LECAST_KEY_SERVICE_INFO, "")
        val device = devices.firstOrNull { deviceKey(it) == savedKey } ?: return false
        setCurrentServiceInfo(device)
        callback.invoke(device)
        return true
    }

    private fun deviceKey(serviceInfo: LelinkServiceInfo) = serviceInfo.name + "@" + serviceInfo.ip

    private fun notifyState(state: Int, msg: String?) {
        // Posting keeps callbacks in the order they were posted; the callback is read when the
        // post runs, so one cleared in between receives nothing.
        mainHandler.post { mStateCallback?.onStateChanged(state, msg, null, null, null) }
    }

    /**
     * The receivers on the network, as the vendor SDK would reach them: none can be found here, so none is connected
     * and nothing is played.
     */
    private object DeviceService {
        fun browse(): List<LelinkServiceInfo> = emptyList()

        fun connect(serviceInfo: LelinkServiceInfo): Boolean = false

        fun play(url: String) {}

        fun pause() {}

        fun resume() {}

        fun seekTo(position: Int) {}

        fun stop() {}
    }
}
