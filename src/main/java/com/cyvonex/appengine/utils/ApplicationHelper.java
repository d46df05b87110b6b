/*
 * Holds the process-wide Application and a debug flag set by the app, and wires ActivityHelper's
 * activity tracking into the application.
 */
package com.cyvonex.appengine.utils;

import android.app.Activity;
import android.app.Application;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ApplicationHelper {

    //全局的app上下文
    private static Application sAppContext;
    //是否为debug模式
    private static boolean debug;
    private static List<Activity> list = Collections.synchronizedList(new LinkedList<Activity>());

    //获取app上下文
    public static Application getAppContext() {
        return sAppContext;
    }

    //设置app上下文
    public static void setAppContext(Application appContext) {
        // Must run before the first activity is created, or ActivityHelper never sees that
        // activity's creation; a null argument fails at the registration below.
        ApplicationHelper.sAppContext = appContext;
        //监听Activity生命周期
        sAppContext.registerActivityLifecycleCallbacks(ActivityHelper.getActivityListener());
    }

    //是否为debug模式
    public static boolean isDebug() {
        return debug;
    }

    //设置debug标志
    public static void setDebug(boolean debug) {
        ApplicationHelper.debug = debug;
    }
}
