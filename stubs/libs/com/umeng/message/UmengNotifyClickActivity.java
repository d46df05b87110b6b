// Stands in for com.umeng.message.UmengNotifyClickActivity (Umeng Push).
// Plain stand-in: the activity a vendor-channel notification click opens; onMessage(Intent) is where the push
// content arrives. Push never delivers here, so onMessage is never called by the stand-in.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;

public class UmengNotifyClickActivity extends Activity {

    public void onMessage(Intent intent) {
    }
}
