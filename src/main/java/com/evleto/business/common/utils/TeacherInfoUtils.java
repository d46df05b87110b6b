/*
 * Keeps teacher data in static fields shared across the app and sends the user either to the
 * teacher's mini program or to the in-app teacher page.
 */
package com.evleto.business.common.utils;

import android.content.Context;

import com.evleto.business.common.data.TeacherInfo;
import com.evleto.business.home.data.bean.TeacherAddedData;
import com.evleto.component.core.router.NavigationsKt;
import com.evleto.component.core.utils.InstallUtils;
import com.evleto.component.core.webview.function.MiniProgram;
import com.evleto.general.core.base.BaseFragment;

public class TeacherInfoUtils {

    public static TeacherAddedData isAdd;
    public static TeacherInfo info;


    public static void jumpToTeacherOrMini(Context context, BaseFragment property) {
        // The mini program opens only when info and its wxmp are set and the app with that package
        // is installed; otherwise, given a fragment, it navigates to the teacher route, and if
        // neither applies nothing happens.
        if (info != null && info.wxmp != null && InstallUtils.isAppInstalled(context, "com.tencent.mm")){
            new MiniProgram(context).openMiniProgram(info.wxmp.appid ,info.wxmp.path);
        }else if (property != null){
            BaseFragment teacherPage = NavigationsKt.getNavigationFragment("/mine/teacher");
            if (teacherPage != null) {
                NavigationsKt.navigateFragment(property, teacherPage, true, null, 0);
            }
        }
    }

}
