/*
 * Receives the casting SDK's playback events and hands every one of them to runOnUi. Most events
 * get a small function object that edits the activity, while start and position updates use inline
 * lambdas.
 */
package com.evleto.component.core.video.lecast.activity

import android.widget.ImageView
import android.widget.TextView
import com.evleto.component.core.R
import com.evleto.component.core.video.lecast.LelinkPlayerListener
import com.evleto.general.core.extensions.runOnUi

/**
 * 投屏播放回调：在主线程更新投放页的状态文字、播放按钮与进度
 */
internal class LecastConnectingActivityPlayerListener(private val activity: LecastConnectingActivity) : LelinkPlayerListener {

    override fun onLoading() {
        runOnUi(LecastConnectingActivityOnLoading(activity))
    }

    override fun onStart() {
        // Start is the only event that clears the icon's selected state and sets isPlaying to
        // true; loading, pause and completion all select the icon.
        runOnUi {
            activity.findViewById<TextView>(R.id.tv_lecast_connecting_tv)?.text = "投放中"
            activity.findViewById<ImageView>(R.id.iv_lecast_connecting_control)?.isSelected = false
            activity.isPlaying = true
        }
    }

    override fun onPause() {
        runOnUi(LecastConnectingActivityOnPause(activity))
    }

    override fun onCompletion() {
        runOnUi(LecastConnectingActivityOnCompletion(activity))
    }

    /**
     * Info events go to no-op objects, and their codes and data are dropped.
     */
    override fun onInfo(what: Int, extra: Int) {
        runOnUi(LecastConnectingActivityOnInfoCode)
    }

    override fun onInfo(what: Int, data: String?) {
        runOnUi(LecastConnectingActivityOnInfoData)
    }

    override fun onError(what: Int, extra: Int) {
        runOnUi(LecastConnectingActivityOnError(activity))
    }

    override fun onPositionUpdate(duration: Long, position: Long) {
        // Duration and position, both in seconds, are passed unchanged to updateTimeTv.
        runOnUi { activity.updateTimeTv(duration, position) }
    }
}
