/*
 * Wraps rxpermissions2 for a Fragment or FragmentActivity. request emits true at once when
 * everything is already granted. Otherwise it asks for all the permissions as one combined result
 * and, while that subscription is active, shows a white text banner at the top of the page's
 * content view.
 */
package com.evleto.component.core.rxpermissions;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;

/**
 * 权限申请：在系统权限弹窗出现时，页面顶部同时显示申请该权限的用途说明，结果返回后移除
 */
public class RxPermissions {

    private final com.tbruyelle.rxpermissions2.RxPermissions rxPermissions;
    private final Fragment fragment;
    private final FragmentActivity activity;

    public RxPermissions(Fragment fragment) {
        this.fragment = fragment;
        this.activity = null;
        this.rxPermissions = new com.tbruyelle.rxpermissions2.RxPermissions(fragment);
    }

    public RxPermissions(FragmentActivity activity) {
        this.fragment = null;
        this.activity = activity;
        this.rxPermissions = new com.tbruyelle.rxpermissions2.RxPermissions(activity);
    }

    /**
     * 申请权限，全部授予时发出 true
     *
     * @param tipMsg      权限用途说明
     * @param permissions 要申请的权限
     */
    public Observable<Boolean> request(String tipMsg, String... permissions) {
        boolean allGranted = true;
        for (String permission : permissions) {
            // An empty permissions array skips this loop and counts as all granted.
            if (!rxPermissions.isGranted(permission)) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            return Observable.just(true);
        }
        // A one-element array because lambdas can capture only effectively final locals; it
        // carries the banner from doOnSubscribe to doFinally. Each subscription overwrites the
        // slot.
        final TextView[] tipView = new TextView[1];
        // requestEachCombined folds the results into one Permission whose granted is true only if
        // every permission was granted. doFinally runs on completion, error or disposal, so the
        // banner is removed in each case.
        return rxPermissions.requestEachCombined(permissions)
                .map(permission -> permission.granted)
                .doOnSubscribe(disposable -> tipView[0] = showTip(tipMsg))
                .doFinally(() -> removeTip(tipView[0]));
    }

    private Activity hostActivity() {
        // getActivity is null while the fragment is detached, and showTip then adds no banner.
        return fragment != null ? fragment.getActivity() : activity;
    }

    /**
     * Adds a view, so the Observable from request must be subscribed on the main thread.
     */
    private TextView showTip(String tipMsg) {
        Activity host = hostActivity();
        // No host, no text or no content view means no banner; removeTip accepts the resulting
        // null.
        if (host == null || tipMsg == null || tipMsg.isEmpty()) {
            return null;
        }
        ViewGroup content = host.findViewById(android.R.id.content);
        if (content == null) {
            return null;
        }
        float density = host.getResources().getDisplayMetrics().density;
        // 16 dp converted to pixels; for example, a density of 3.0 gives 48.
        int padding = (int) (16 * density);
        TextView tip = new TextView(host);
        tip.setText(tipMsg);
        tip.setTextColor(Color.parseColor("#333333"));
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tip.setBackgroundColor(Color.WHITE);
        tip.setPadding(padding, padding, padding, padding);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        // Added last to the content FrameLayout with TOP gravity, so it draws over the top of the
        // page instead of pushing the page down.
        content.addView(tip, lp);
        return tip;
    }

    private void removeTip(TextView tip) {
        // The parent check ignores a banner that was never added or has already been removed.
        if (tip != null && tip.getParent() instanceof ViewGroup) {
            ((ViewGroup) tip.getParent()).removeView(tip);
        }
    }
}
