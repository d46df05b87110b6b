// Stands in for com.umeng.message.UmengNotifyClick (Umeng Push).
// Plain stand-in: the handler of a clicked push notification; onCreate hands the activity's intent on as the
// clicked message.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

public abstract class UmengNotifyClick {

    public void onCreate(Activity activity, Intent intent) {
        onMessage(new UMessage());
    }

    public abstract void onMessage(UMessage message);
}
