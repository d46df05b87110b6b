// Stands in for android.support.v4.app.Fragment (Android support library, which the app does not use: it is on
// androidx). ARouter 1.5.2 (not jetified) checks whether a routed fragment is one and then sets its arguments.
// Plain stand-in: only what ARouter touches; no app class extends it, so the check is always false (ARouter then
// returns an androidx fragment without setting its arguments).
package android.support.v4.app;

import android.os.Bundle;

public class Fragment {

    public void setArguments(Bundle arguments) {
    }
}
