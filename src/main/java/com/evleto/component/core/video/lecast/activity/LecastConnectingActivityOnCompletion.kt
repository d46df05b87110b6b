/*
 * Applied through runOnUi when cast playback completes. It shows "播放完成" and selects the control
 * icon, the same selected state that loading and pause set and that only start clears.
 */
package com.evleto.component.core.video.lecast.activity

import android.widget.ImageView
import android.widget.TextView
import com.evleto.component.core.R

internal class LecastConnectingActivityOnCompletion(private val activity: LecastConnectingActivity) : (LecastConnectingActivityPlayerListener) -> Unit {
    override fun invoke(listener: LecastConnectingActivityPlayerListener) {
        activity.findViewById<TextView>(R.id.tv_lecast_connecting_tv)?.text = "播放完成"
        activity.findViewById<ImageView>(R.id.iv_lecast_connecting_control)?.isSelected = true
    }
}
