// Stands in for com.umeng.message.UmengNotifyClickActivity (Umeng Push).
// Plain stand-in: the activity a vendor-channel notification click opens; as in the SDK, the intent it was opened
// with (the push content in its extras) is handed to onMessage(Intent) when it is created.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengNotifyClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onMessage(getIntent());
    }

    public void onMessage(Intent intent) {
    }
}
