/*
 * Shows a layout as a full-screen overlay by adding it to the Activity's content view, and removes
 * it again on dismiss. showDialog finds the Activity behind the Context, inflates getLayoutId()
 * into android.R.id.content and only then calls bindData, so subclasses can look up views in
 * mRootView there. dismissView removes that view and runs the listener; mParent and mRootView are
 * the state both calls share.
 */
package com.evleto.general.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 盖在页面上的全屏引导层：布局加到 Activity 的内容区，dismissView 时移除
 */
public abstract class BaseViewDialog<T> {
    protected View mRootView;
    private ViewGroup mParent;

    public abstract int getLayoutId();

    public abstract void bindData(Context context, T data, OnDismissListener onDismissListener);

    public void showDialog(Context context, T data, OnDismissListener onDismissListener) {
        Activity activity = findActivity(context);
        // A Context with no Activity behind it, such as the application context, shows nothing,
        // and bindData is never called.
        if (activity == null) {
            return;
        }
        mParent = activity.findViewById(android.R.id.content);
        // Passing the parent with attachToRoot false gives the root the content view's layout
        // params; addView then stacks it above the existing content.
        mRootView = LayoutInflater.from(context).inflate(getLayoutId(), mParent, false);
        mParent.addView(mRootView);
        bindData(context, data, onDismissListener);
    }

    public void dismissView(OnDismissListener onDismissListener) {
        if (mParent != null && mRootView != null) {
            mParent.removeView(mRootView);
        }
        // mRootView is kept, so a second dismissView skips the removal but still runs the
        // listener.
        mParent = null;
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
