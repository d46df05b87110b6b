// Stands in for android.support.v4.app.ActivityOptionsCompat (Android support library, which the app does not use:
// it is on androidx). ARouter 1.5.2's Postcard.withOptionsCompat takes one and reads toBundle(); the app never calls
// withOptionsCompat.
// Plain stand-in: options with nothing set.
package android.support.v4.app;

import android.os.Bundle;

public class ActivityOptionsCompat {

    public Bundle toBundle() {
        return null;
    }
}
