/*
 * Opens a URL in whatever app handles ACTION_VIEW, started from the application context. A null
 * context or an empty URL does nothing, and having no handler is ignored.
 */
package com.evleto.component.core.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cyvonex.appengine.utils.ApplicationHelper;

/**
 * 打开外部应用
 */
public class ExternalIntentUtils {

    /**
     * 用系统浏览器打开网址
     */
    public static void openBrowser(String url) {
        Context context = ApplicationHelper.getAppContext();
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The application context is not an Activity, so NEW_TASK is required to start the intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
