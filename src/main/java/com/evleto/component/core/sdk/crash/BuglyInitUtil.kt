/*
 * Starts Bugly crash reporting with a user strategy that turns on uploading only in the process
 * whose name equals the package name. If the process name can't be read, uploading is turned on as
 * well.
 */
package com.evleto.component.core.sdk.crash

import android.app.Application
import com.blankj.utilcode.util.ProcessUtils
import com.tencent.bugly.crashreport.CrashReport

class BuglyInitUtil {
    companion object {
        @JvmStatic
        fun initCrashReport(application: Application) {
            val applicationId = application.packageName
            // A null result counts as the main process in the upload check below.
            val processName = ProcessUtils.getCurrentProcessName()
            //获取当前包名
            //获取当前进程名
            val strategy = CrashReport.UserStrategy(application)
            // 设置是否为上报进程
            strategy.setUploadProcess(processName == null || processName == applicationId)
            // 初始化Bugly
            CrashReport.initCrashReport(application, "YOUR_BUGLY_APP_ID", false, strategy)
        }
    }
}
