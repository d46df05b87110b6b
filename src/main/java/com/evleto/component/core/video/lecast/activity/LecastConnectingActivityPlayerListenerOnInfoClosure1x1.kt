package com.evleto.component.core.video.lecast.activity

internal object LecastConnectingActivityPlayerListenerOnInfoClosure1x1 : (LecastConnectingActivityPlayerListenerClosure) -> Unit {
    override fun invoke(listener: LecastConnectingActivityPlayerListenerClosure) {
    }
}
