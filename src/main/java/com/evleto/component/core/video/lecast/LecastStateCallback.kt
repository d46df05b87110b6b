/*
 * Declares a callback through which casting state is reported as one of the integer codes below,
 * optionally with a message, discovered LelinkServiceInfo devices and extra details.
 */
package com.evleto.component.core.video.lecast

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo

interface LecastStateCallback {
    companion object {
        const val PERMISSION_NOT_GRANT = 1
        const val INIT_FAIL = 2

        const val INIT_SUCCESS = 3
        const val DISCOVERING = 4
        const val DISCOVER_SUCCESS = 5
        const val DISCOVER_FAIL = 6
        const val CONNECTED = 7
        const val CONNECT_TIME_OUT = 8
        const val DISCONNECTED = 9
        const val SCREEN_START = 10
        const val SCREEN_ERROR = 11

        /**
         * Set at 100, apart from the consecutive 1 to 11 codes.
         */
        const val DISCOVER_OTHER_STATE = 100
    }

    /**
     * All arguments except state are nullable, so implementations must handle their absence.
     */
    fun onStateChanged(
        state: Int,
        msg: String?,
        list: List<LelinkServiceInfo>?,
        extraCode: Int?,
        extraInfo: Any?
    )
}
