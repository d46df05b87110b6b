/*
 * Measures cold launch time as the wall-clock gap from the first startColdRecord to the first
 * stopColdRecord, computing it at stop time. The value is sent once as a SensorsEventUtil
 * page-view event. All state lives in companion fields, and reset lets a new start, stop and
 * upload happen.
 */
package com.evleto.component.core.utils

import android.util.Log
import java.util.HashMap

/**
 * app启动工具
 */
class LaunchUtils {
    companion object {
        private var coldStartTime = 0L // 冷启动开始
        private var coldEndTime = 0L // 冷启动结束
        private var resultTime = 0L // 冷启动结果
        private var isUpload = false  // 是否已经上传过
        private var exceptTime = 15000L  // 超过此时间丢弃

        fun startColdRecord() {
            if (coldStartTime == 0L) {
                coldStartTime = System.currentTimeMillis()
                Log.e("LaunchTrace", "开始时间-----$coldStartTime")
            }
        }

        fun stopColdRecord() {
            if (coldEndTime == 0L) {
                coldEndTime = System.currentTimeMillis()
                // The result is fixed at stop time, so getColdLaunchTime returns 0 before stop is
                // called.
                resultTime = calculateColdLaunchTime()
            }
        }

        /**
         * 上传
         */
        fun uploadColdTime() {
            if (isUpload) return
            val result = HashMap<String, String>()
            result["appStartTime"] = resultTime.toString()
            SensorsEventUtil.onPageView("app_monitor_cold_boot_time", result)
            isUpload = true
        }

        /**
         * 计算冷启动时间
         */
        private fun calculateColdLaunchTime(): Long {
            // If start was never recorded, coldStartTime is 0 and the gap equals the current epoch
            // time, which the 15000 limit below turns into 0.
            if (coldEndTime < coldStartTime) {
                return 0
            }
            // E.g. start 1000 and end 17000 give 16000, which is at least 15000, so 0 is stored.
            if ((coldEndTime - coldStartTime) >= exceptTime) {
                return 0
            }
            return coldEndTime - coldStartTime
        }

        /**
         * 获取冷启动时间
         */
        fun getColdLaunchTime(): Long {
            return resultTime
        }

        /**
         * resultTime is kept, so an upload after reset and before a new stop sends the previous
         * value.
         */
        fun reset() {
            coldStartTime = 0L
            coldEndTime = 0L
            isUpload = false
        }
    }
}
