/*
 * Keeps a list of live activities in creation order, fed by lifecycle callbacks that
 * ApplicationHelper registers with the application. Created activities are appended and destroyed
 * ones removed, so the last entry is the newest activity still alive, not necessarily the one in
 * the foreground. The finish methods drop an activity from the list before calling finish, so
 * finishAllActivity can loop until the list is empty without waiting for onDestroy.
 */
package com.cyvonex.appengine.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 管理activity
 */

public class ActivityHelper {

    /**
     * A synchronized wrapper, so the lifecycle callbacks and the finish methods can each change it
     * without corrupting it; it is ordered oldest to newest.
     */
    private static List<Activity> list = Collections.synchronizedList(new LinkedList<Activity>());
    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    //监控Activity的生命周期
    public static Application.ActivityLifecycleCallbacks getActivityListener(){
        // Built on first use and then reused, so every call returns the same callback object.
        if(lifecycleCallbacks == null){
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks(){

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState){
                    ActivityHelper.addActivity(activity);
                }

                @Override
                public void onActivityStarted(Activity activity){
                }

                @Override
                public void onActivityResumed(Activity activity){
                }

                @Override
                public void onActivityPaused(Activity activity){
                }

                @Override
                public void onActivityStopped(Activity activity){
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState){

                }

                @Override
                public void onActivityDestroyed(Activity activity){
                    ActivityHelper.removeActivity(activity);
                }

            };
        }
        return lifecycleCallbacks;
    }

    //添加activity
    private static void addActivity(Activity activity) {
        if(activity == null) return;
        list.add(activity);
    }

    //移除activity
    private static void removeActivity(Activity activity) {
        if(activity == null) return;
        list.remove(activity);
    }

    //获取顶部Activity
    public static Activity topActivity() {
        if (list != null && !list.isEmpty()) {
            Activity activity = list.get(list.size() - 1);
            return activity;
        }
        return null;
    }

    //销毁指定Activity
    public static void finishActivity(Activity activity) {
        if(list == null || list.isEmpty()) return;
        if (activity == null) return;
        // Removed first so the list shrinks at once; the later onActivityDestroyed call then finds
        // nothing to remove and changes nothing.
        removeActivity(activity);
        activity.finish();
    }

    //销毁最顶部Activity
    public static void finishTopActivity() {
        if(list == null || list.isEmpty()) return;
        Activity activity = list.get(list.size() - 1);
        finishActivity(activity);
    }

    //是否全部销毁完成,包括前台和后台存活Activity
    public static boolean isAllActivityFinished() {
        return (list == null ||list.isEmpty()) ;
    }

    //全部销毁
    public static void finishAllActivity() {
        // Finishes the newest first; each pass removes one entry, so the loop ends after as many
        // passes as there were entries.
        while (!isAllActivityFinished()) {
            finishActivity(list.get(list.size() - 1));
        }
    }
}
