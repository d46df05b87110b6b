/*
 * Passed to runOnUi for numeric info events; it does nothing.
 */
package com.evleto.component.core.video.lecast.activity

internal object LecastConnectingActivityOnInfoCode : (LecastConnectingActivityPlayerListener) -> Unit {
    override fun invoke(listener: LecastConnectingActivityPlayerListener) {
    }
}
