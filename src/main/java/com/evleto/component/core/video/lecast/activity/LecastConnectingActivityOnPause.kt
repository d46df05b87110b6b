/*
 * Applied through runOnUi when casting pauses. It shows "播放停止", selects the control icon and
 * clears isPlaying. Progress goes back to the start only without a connection, so a pause on a
 * live connection keeps its position.
 */
package com.evleto.component.core.video.lecast.activity

import android.widget.ImageView
import android.widget.TextView
import com.evleto.component.core.R
import com.evleto.component.core.video.lecast.LecastManager

internal class LecastConnectingActivityOnPause(private val activity: LecastConnectingActivity) : (LecastConnectingActivityPlayerListener) -> Unit {
    override fun invoke(listener: LecastConnectingActivityPlayerListener) {
        activity.findViewById<TextView>(R.id.tv_lecast_connecting_tv)?.text = "播放停止"
        activity.findViewById<ImageView>(R.id.iv_lecast_connecting_control)?.isSelected = true
        activity.isPlaying = false
        // 未连接时重置进度
        if (!LecastManager.isConnect) activity.resetProgress()
    }
}
