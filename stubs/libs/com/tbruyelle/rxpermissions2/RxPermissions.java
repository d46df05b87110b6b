// Stands in for com.tbruyelle.rxpermissions2.RxPermissions (RxPermissions 0.10.x).
// Working replacement: the permission state is the activity's real one (ContextCompat.checkSelfPermission,
// ActivityCompat.shouldShowRequestPermissionRationale); missing permissions are requested through a headless
// RxPermissionsFragment, and the framework's answer is emitted by the Observable once it arrives.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class RxPermissions {
    private static final String TAG = "RxPermissions";

    private final Fragment fragment;
    private final FragmentActivity activity;

    public RxPermissions(Fragment fragment) {
        this.fragment = fragment;
        this.activity = null;
    }

    public RxPermissions(FragmentActivity activity) {
        this.fragment = null;
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Emits true when at least one of the permissions is missing and the system would show a rationale for each
     * missing one (that is, the user has refused them before without "don't ask again").
     */
    public Observable<Boolean> shouldShowRequestPermissionRationale(Activity activity, String... permissions) {
        boolean anyMissing = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            anyMissing = true;
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return Observable.just(false);
            }
        }
        return Observable.just(anyMissing);
    }

    /**
     * Requests the permissions that are not granted yet, then emits one Permission for all of them: granted when
     * every one is granted, shouldShowRequestPermissionRationale when any refused one would show a rationale.
     */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return Observable.create(emitter -> {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (!isGranted(permission)) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                emitter.onNext(new Permission(String.join(", ", permissions), true, false));
                emitter.onComplete();
                return;
            }
            permissionsFragment().request(missing.toArray(new String[0]), (names, grantResults) -> {
                if (emitter.isDisposed()) {
                    return;
                }
                boolean granted = names.length == missing.size() && grantResults.length == names.length;
                boolean rationale = false;
                for (int i = 0; i < names.length; i++) {
                    if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        continue;
                    }
                    granted = false;
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity(), names[i])) {
                        rationale = true;
                    }
                }
                emitter.onNext(new Permission(String.join(", ", permissions), granted, rationale));
                emitter.onComplete();
            });
        });
    }

    private FragmentActivity activity() {
        return fragment != null ? fragment.requireActivity() : activity;
    }

    private RxPermissionsFragment permissionsFragment() {
        FragmentManager manager = fragment != null ? fragment.getChildFragmentManager()
                : activity.getSupportFragmentManager();
        Fragment existing = manager.findFragmentByTag(TAG);
        if (existing instanceof RxPermissionsFragment) {
            return (RxPermissionsFragment) existing;
        }
        RxPermissionsFragment created = new RxPermissionsFragment();
        manager.beginTransaction().add(created, TAG).commitNow();
        return created;
    }
}
