/*
 * Keeps the usage-time reminder setting in key-value storage as one of four codes. It converts
 * between those codes and the Chinese labels shown to users. On each change it posts whether the
 * reminder is now closed on a LiveEventBus channel.
 */
package com.evleto.component.core.utils.helper

import com.evleto.general.core.utils.KeyValueUtil
import com.jeremyliao.liveeventbus.LiveEventBus

class UseTimeConfigHelper {
    companion object {

        //使用时长提醒的可选值
        const val CLOSE = "close"
        const val TIME_10 = "10"
        const val TIME_20 = "20"
        const val TIME_30 = "30"

        private var mEnToCnMap = mapOf(
            CLOSE to "关闭",
            TIME_10 to "10分钟",
            TIME_20 to "20分钟",
            TIME_30 to "30分钟",
        )
        private var mCnToEnMap = mapOf(
            "关闭" to CLOSE,
            "10分钟" to TIME_10,
            "20分钟" to TIME_20,
            "30分钟" to TIME_30,
        )

        fun getConfigUseTime(): String {
            // When nothing is stored yet, the setting reads as TIME_30.
            val string = KeyValueUtil.getString("config_use_time_util", TIME_30)
            return string;
        }

        fun getCnConfigUseTime(): String? {
            val configUseTime = getConfigUseTime()
            // Returns null if the stored code is not one of the four keys.
            return mEnToCnMap[configUseTime]
        }

        fun changeConfigUseTime(data: String) {
            // An unrecognised label maps to null, which is passed to putString as is, and the
            // posted flag is then false.
            val value = mCnToEnMap[data]
            KeyValueUtil.putString("config_use_time_util", value)
            LiveEventBus.get<Boolean>("use_time_util_dialog_is_close").post(value == CLOSE)
        }
    }
}
