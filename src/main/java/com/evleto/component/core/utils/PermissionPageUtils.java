/*
 * Picks a permission-editor intent by the lowercased device manufacturer and launches it through
 * start. Each case targets a fixed component or action and passes the package name under its own
 * extra key. When no case matches or the launch throws, the system application details page opens
 * instead. The context and package name are fixed at construction.
 */
package com.evleto.component.core.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 跳转到本应用的权限设置页：各厂商的权限管理页，打不开时进入系统的应用详情页
 */
public class PermissionPageUtils {

    private final Context mContext;
    private final String packageName;

    public PermissionPageUtils(Context context) {
        this.mContext = context;
        this.packageName = context.getPackageName();
    }

    /**
     * 按手机厂商打开权限管理页
     */
    public void toPermissionPage() {
        // A null manufacturer becomes an empty string and falls to the default branch; lowercasing
        // lets mixed-case values match the cases.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        Intent intent;
        switch (manufacturer) {
            case "huawei":
            // These two manufacturer values fall through to the same intent.
            case "honor":
                intent = new Intent();
                intent.putExtra("packageName", packageName);
                intent.setComponent(new ComponentName("com.huawei.systemmanager",
                        "com.huawei.permissionmanager.ui.MainActivity"));
                break;
            case "meizu":
                intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra("packageName", packageName);
                break;
            case "xiaomi":
                intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.setComponent(new ComponentName("com.miui.securitycenter",
                        "com.miui.permcenter.permissions.PermissionsEditorActivity"));
                intent.putExtra("extra_pkgname", packageName);
                break;
            case "oppo":
                intent = new Intent();
                intent.putExtra("packageName", packageName);
                intent.setComponent(new ComponentName("com.coloros.securitypermission",
                        "com.coloros.securitypermission.permission.PermissionAppAllPermissionActivity"));
                break;
            case "vivo":
                intent = new Intent();
                intent.putExtra("packagename", packageName);
                intent.setComponent(new ComponentName("com.vivo.permissionmanager",
                        "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity"));
                break;
            default:
                // The default case returns right after opening the details page, so the check
                // below runs only for a manufacturer-specific intent.
                goIntentSetting();
                return;
        }
        // Any launch failure, not only a missing activity, sends the user to the details page.
        if (!start(intent)) {
            goIntentSetting();
        }
    }

    /**
     * 打开系统的应用详情页
     */
    public void goIntentSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null));
        start(intent);
    }

    private boolean start(Intent intent) {
        // Without an Activity context, the intent needs NEW_TASK to launch.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            mContext.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
