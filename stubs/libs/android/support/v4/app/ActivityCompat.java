// Stands in for android.support.v4.app.ActivityCompat (Android support library, which the app does not use: it is
// on androidx). ARouter 1.5.2 (not jetified) starts the routed activities with it.
// Working replacement: the two calls ARouter makes, passed to the framework.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class ActivityCompat {
    private ActivityCompat() {
    }

    public static void startActivity(Context context, Intent intent, Bundle options) {
        context.startActivity(intent, options);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options) {
        activity.startActivityForResult(intent, requestCode, options);
    }
}
