/*
 * Drives a landscape screen that casts video to a remote device through LecastManager and mirrors
 * its state. On create, the screen initializes the SDK if needed and then connects. The state
 * callback updates the status text and starts playback on state 7. The player listener reports
 * progress back through updateTimeTv, which advances to the next video near the end and syncs the
 * collection popup's selection. Exiting clears the manager's listener and callback. Returning from
 * the device-change screen either rebuilds everything or re-registers them.
 */
package com.evleto.component.core.video.lecast.activity

import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.evleto.component.core.R
import com.evleto.component.core.extensions.fullScreen
import com.evleto.component.core.video.lecast.LecastManager
import com.evleto.component.core.video.lecast.LecastStateCallback
import com.evleto.component.core.video.lecast.popup.LecastCollectionPopup
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.core.base.BaseFragmentActivity
import com.evleto.general.core.extensions.runOnUiDelay
import com.evleto.general.core.utils.KeyValueUtil
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import me.jessyan.autosize.AutoSizeCompat
import java.util.Formatter
import java.util.Locale

class LecastConnectingActivity : BaseFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        fullScreen()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.core_layout_lecast_connecting)
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        reInit()
    }

    override fun isAdaptLandScape(): Boolean {
        return true
    }

    override fun screenAdapt(res: Resources) {
        // The cache key is computed only while it is still 0, so later calls reuse it.
        if (adaptCacheKey == 0) {
            adaptCacheKey = AutoSizeCompat.getAutoConvertCacheKey(375f, false)
        }
        // Scales density so the screen height spans 375 design units, then records the resulting
        // density in curDensity.
        AutoSizeCompat.autoConvertDensityBaseOnHeight(res, 375f, adaptCacheKey)
        curDensity = res.displayMetrics.density
    }

    /**
     * Nothing in this class assigns it; the control button only reads it to choose between pause
     * and resume.
     */
    internal var isPlaying = false

    /**
     * Runs from onCreate, from the control button when the manager is not connected, and after a
     * device change; each run replaces the click listeners set by the previous one.
     */
    internal fun reInit() {
        initViewAndSdk()
        initEvent()
    }

    private fun initViewAndSdk() {
        findViewById<SeekBar>(R.id.core_lecast_progress)?.setPadding(0,0,0,0)
        findViewById<TextView>(R.id.tv_lecast_connecting_name)?.text = LecastManager.currentServiceInfo?.name
        // When the SDK is not ready, connection waits for INIT_SUCCESS; any other init state is
        // ignored, so the screen stays unconnected.
        if (LecastManager.isSDKInit) connectLecast() else LecastManager.initLecastSdk(this, object : LecastStateCallback {
            override fun onStateChanged(
                state: Int,
                msg: String?,
                serviceInfoList: List<LelinkServiceInfo>?,
                extraCode: Int?,
                extraInfo: Any?
            ) {
                if (state == LecastStateCallback.INIT_SUCCESS) connectLecast()
            }
        }, null)
    }

    private fun initEvent() {
        findViewById<ImageView>(R.id.iv_lecast_connecting_control)?.setOnClickListener {
            // isSelected marks the paused look: true after pausing, false after resuming or
            // reconnecting.
            if (isPlaying) {
                findViewById<ImageView>(R.id.iv_lecast_connecting_control)?.isSelected = true
                LecastManager.pause()
            } else {
                findViewById<ImageView>(R.id.iv_lecast_connecting_control)?.isSelected = false
                // Without a connection, resuming reruns the whole init-and-connect path instead.
                if (LecastManager.isConnect) LecastManager.resume() else reInit()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // 退出投放
        findViewById<TextView>(R.id.tv_lecast_connecting_exit)?.setOnClickListener {
            onBackPressedSupport()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // 更换设备
        findViewById<TextView>(R.id.tv_lecast_connecting_change)?.setOnClickListener {
            // 展示手机横屏的器材
            showChangeDevicePopup()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // 更多选集
        findViewById<TextView>(R.id.tv_lecast_connecting_collection)?.setOnClickListener {
            // 展示选集弹框
            showChangeVideoPopup()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<SeekBar>(R.id.core_lecast_progress)?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only user drags seek, so the progress that updateTimeTv sets in code never loops
                // back into seekTo.
                if (fromUser) LecastManager.seekTo(progress)
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
            }
        })
        // Tapping the background reapplies full-screen mode.
        findViewById<RelativeLayout>(R.id.rel_lecast_root).setOnClickListener {
            fullScreen()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    private fun connectLecast() {
        // The listener and callback are registered before connect so that events raised by the
        // connection reach this activity.
        LecastManager.setLelinkPlayerListener(playerListener)
        LecastManager.setLecastStateCallback(stateCallback)
        if (!LecastManager.connect()) {
            showToast("设备信息丢失，可点击换设备重新连接")
        }
    }


    private val stateCallback = object : LecastStateCallback {
        override fun onStateChanged(
            state: Int,
            msg: String?,
            serviceInfoList: List<LelinkServiceInfo>?,
            extraCode: Int?,
            extraInfo: Any?
        ) {
            // Any non-empty message is shown first; states 7 and 8 then overwrite the text.
            if (!TextUtils.isEmpty(msg)) findViewById<TextView>(R.id.tv_lecast_connecting_tv)?.text = msg
            // 连接成功
            if (state == 7) {
                findViewById<TextView>(R.id.tv_lecast_connecting_tv)?.text = "投放中"
                LecastManager.setConnectStateOnCurrentDevice()
                LecastManager.start()
            }
            // 连接失败
            if (state == 8) {
                LecastManager.setDisConnectStateOnCurrentDevice()
                findViewById<TextView>(R.id.tv_lecast_connecting_tv)?.text = "连接失败"
                showToast(msg, true)
            }
            // 连接丢失
            if (state == 9) {
                LecastManager.setDisConnectStateOnCurrentDevice()
            }
        }
    }


    /**
     * 乐播投屏回调
     */
    private val playerListener = LecastConnectingActivityPlayerListener(this)

    /**
     * 更新进度
     */
    internal fun updateTimeTv(duration: Long, position: Long) {
        // Reveals the bottom bar on a progress update; choosing a new video sets it to INVISIBLE
        // until the next update.
        findViewById<RelativeLayout>(R.id.rel_lecast_connecting_bottom_root)?.apply {
            if (!isShown) findViewById<RelativeLayout>(R.id.rel_lecast_connecting_bottom_root)?.visibility = View.VISIBLE
        }
        val pos = stringForTime(position)
        val total = stringForTime(duration)
        findViewById<TextView>(R.id.tv_lecast_connecting_time)?.text = "$pos  |  $total"
        findViewById<SeekBar>(R.id.core_lecast_progress)?.max = duration.toInt()
        findViewById<SeekBar>(R.id.core_lecast_progress)?.progress = position.toInt()
        // With 3 or less remaining, for example duration 600 and position 597, the manager moves
        // to the next video and the popup highlights its index.
        if (duration - position <= 3) {
            LecastManager.next()
            changeVideoSelection(LecastManager.index)
        }
    }

    // 将秒数格式化为 时:分:秒 或 分:秒
    private fun stringForTime(timeS: Long): String {
        // Example: 3725 gives hours 1, minutes 2, seconds 5 and returns "1:02:05", while 125 gives
        // "02:05". Zero, negative values and values of 86400 or more return "00:00".
        if (timeS in 1..86399) {
            var result: String
            val sbO2 = StringBuilder()
            val seconds = timeS % 60
            val minutes = timeS / 60 % 60
            val hours = timeS / 3600
            val myFormatter = Formatter(sbO2, Locale.getDefault())
            result = if (hours > 0) {
                myFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
            } else {
                myFormatter.format("%02d:%02d", minutes, seconds).toString()
            }
            return result
        }
        return "00:00"
    }

    internal fun resetProgress() {
        findViewById<SeekBar>(R.id.core_lecast_progress)?.progress = 0
        findViewById<TextView>(R.id.tv_lecast_connecting_time)?.text = "00:00  |  00:00"
    }


    /**
     * Clears the manager's state and its references to this activity before the normal back
     * handling runs.
     */
    override fun onBackPressedSupport() {
        exitCastScreen()
        super.onBackPressedSupport()
    }

    private fun exitCastScreen() {
        LecastManager.reset()
        LecastManager.setLelinkPlayerListener(null)
        LecastManager.setLecastStateCallback(null)
    }

    /**
     * 展示更换设备
     */
    private fun showChangeDevicePopup() {
        // Clears the stored connection keys before opening the device picker, which is told
        // through the "from" extra which screen launched it.
        KeyValueUtil.clear("DEVICE_CONNECTED_KEY")
        KeyValueUtil.clear("KEY_SERVICE_INFO")
        startActivityForResult(Intent(this, LecastLandscapeTipActivity::class.java)
            .putExtra("from","LecastConnectingActivity"), CHANGE_CODE)
    }

    /**
     * Request code for the device-change screen; onActivityResult does not compare against it.
     */
    private val CHANGE_CODE = 0x123

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A non-empty "result" triggers a full reInit after 300 ms. Otherwise, only this
        // activity's listener and callback are registered with the manager again.
        if (!TextUtils.isEmpty(data?.getStringExtra("result"))) {
            runOnUiDelay(300L) { reInit() }
        } else {
            LecastManager.setLelinkPlayerListener(playerListener)
            LecastManager.setLecastStateCallback(stateCallback)
        }
    }


    /**
     * Created on first open and then kept, so changeVideoSelection has no effect until the popup
     * has been shown once.
     */
    private var changeVideoPopup : LecastCollectionPopup? = null

    /**
     * 展示更换视频
     */
    private fun showChangeVideoPopup() {
        if (changeVideoPopup == null) {
            changeVideoPopup = LecastCollectionPopup(this, R.style.Activity_Right)
            // Picking an episode clears the progress display, hides the bottom bar, points the
            // manager at the chosen index and starts playback.
            changeVideoPopup?.itemClickServiceInfo = {
                resetProgress()
                findViewById<RelativeLayout>(R.id.rel_lecast_connecting_bottom_root).visibility = View.INVISIBLE
                LecastManager.setVideoDataIndex(it)
                LecastManager.start()
            }
        }
        changeVideoPopup?.show()
    }

    private fun changeVideoSelection(position: Int) {
        changeVideoPopup?.setSelectPos(position)
    }
}
