/*
 * Checks whether a process with a given name is among the running app processes, using the
 * Application stored by init. init must be called first, or isProcessRunning throws on the null
 * application.
 */
package com.evleto.general.core.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import java.util.List;

public class ProcessUtils {
    private static final ProcessUtils INSTANCE = new ProcessUtils();
    private Application application;

    public static ProcessUtils getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    public boolean isProcessRunning(String processName) {
        ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses may return null; then, as when no name matches, the result is
        // false.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Names must match exactly, so a name with a ":suffix" does not match the bare
                // package name.
                if (info.processName.equals(processName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
