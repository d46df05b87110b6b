// Stands in for com.leaf.library.StatusBarUtil (StatusBarUtil).
// Working replacement: setPaddingTop makes room for the status bar above a title view drawn under it: the status
// bar height is added to the view's top padding, and to its height when that is a fixed size.
package com.leaf.library;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public final class StatusBarUtil {
    private StatusBarUtil() {
    }

    public static void setPaddingTop(Context context, View view) {
        int statusBarHeight = getStatusBarHeight(context);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && params.height > 0) {
            params.height += statusBarHeight;
            view.setLayoutParams(params);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight, view.getPaddingRight(),
                view.getPaddingBottom());
    }

    private static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
