package com.evleto.component.core.video.lecast.activity

internal object LecastConnectingActivityPlayerListenerOnInfoClosure1x2 : (LecastConnectingActivityPlayerListenerClosure) -> Unit {
    override fun invoke(listener: LecastConnectingActivityPlayerListenerClosure) {
    }
}
