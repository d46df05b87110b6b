/*
 * Forwards the media library's video log calls to BobbyLogUtils at error level, and swallows any
 * exception the logger throws.
 */
package com.evleto.general.core.provider

import android.content.Context
import com.evleto.general.core.log.BobbyLogUtils
import provider.IMediaLogProvider

class GeneralLogProvider: IMediaLogProvider {
    override fun init(context: Context?) {
    }

    override fun recordVideoLog(tag: String, msg: String) {
        try {
            // Only msg is logged here; the tag argument is not passed on.
            BobbyLogUtils.e(msg)
        }catch (e:Exception){

        }
    }

    override fun recordVideoLog(tag: String, e: Exception) {
        try {
            BobbyLogUtils.e(tag,e)
        }catch (e:Exception){

        }
    }
}
