package com.evleto.component.core.video.lecast.activity

internal class LecastConnectingActivityPlayerListenerOnErrorClosure1x1(private val activity: LecastConnectingActivity) : (LecastConnectingActivityPlayerListenerClosure) -> Unit {
    override fun invoke(listener: LecastConnectingActivityPlayerListenerClosure) {
        activity.isPlaying = false
    }
}
