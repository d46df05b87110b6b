/*
 * Passed to runOnUi for text info events; it does nothing.
 */
package com.evleto.component.core.video.lecast.activity

internal object LecastConnectingActivityOnInfoData : (LecastConnectingActivityPlayerListener) -> Unit {
    override fun invoke(listener: LecastConnectingActivityPlayerListener) {
    }
}
