/*
 * Runs through runOnUi on a cast error. It clears isPlaying and leaves the status text and icon
 * unchanged.
 */
package com.evleto.component.core.video.lecast.activity

internal class LecastConnectingActivityOnError(private val activity: LecastConnectingActivity) : (LecastConnectingActivityPlayerListener) -> Unit {
    override fun invoke(listener: LecastConnectingActivityPlayerListener) {
        activity.isPlaying = false
    }
}
