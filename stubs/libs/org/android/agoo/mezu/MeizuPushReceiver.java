// Stands in for org.android.agoo.mezu.MeizuPushReceiver (Umeng Push, Meizu channel).
// Plain stand-in: the receiver of the Meizu push channel. Push never delivers here: a broadcast it gets is ignored.
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MeizuPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
