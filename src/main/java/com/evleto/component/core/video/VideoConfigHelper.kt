/*
 * Keeps the video player's kernel choice and hardware-decoding switch in key-value storage under
 * fixed keys. Callers use Chinese labels while storage holds the codes exo, ijk and sys, and the
 * two maps translate between them. getCnVideoPlayKernel builds on getEnVideoPlayKernel, so both
 * apply the same default and fallback.
 */
package com.evleto.component.core.video

import com.evleto.general.core.utils.KeyValueUtil

class VideoConfigHelper {
    companion object {
        private var mEnToCnMap: Map<String, String> =
            mapOf("exo" to "模式一", "ijk" to "模式二", "sys" to "系统内核")
        private var mCnToEnMap: Map<String, String> =
            mapOf("模式一" to "exo", "模式二" to "ijk", "系统内核" to "sys")

        @JvmStatic
        fun getCnVideoPlayKernel(): String {
            val enVideoPlayKernel = getEnVideoPlayKernel()
            // An unknown stored code yields an empty string. Because sys has already become exo,
            // 系统内核 is never returned here.
            return mEnToCnMap[enVideoPlayKernel] ?: ""
        }

        @JvmStatic
        fun getEnVideoPlayKernel(): String {
            val enVideoPlayKernel = KeyValueUtil.getString("video_play_kernel_new", "exo")
            // a stored system kernel falls back to the default kernel
            return if ("sys" == enVideoPlayKernel) {
                "exo"
            } else {
                enVideoPlayKernel
            }
        }

        @JvmStatic
        fun changeVideoPlayKernel(mode: String) {
            // The label is turned back into its code before storing. For example, 模式二 stores ijk,
            // while 系统内核 stores sys, which later reads back as exo (模式一).
            KeyValueUtil.putString("video_play_kernel_new", mCnToEnMap[mode])
        }

        @JvmStatic
        fun isHardDecodeOpen(): Boolean {
            // Hardware decoding counts as on until something explicitly stores false.
            return KeyValueUtil.getBoolean("MEDIA_MODE_HARD_OPEN", true)
        }

        @JvmStatic
        fun switchHardDecode(isOpen: Boolean) {
            KeyValueUtil.putBoolean("MEDIA_MODE_HARD_OPEN", isOpen)
        }
    }
}
