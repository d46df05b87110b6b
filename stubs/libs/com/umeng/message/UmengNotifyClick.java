// Stands in for com.umeng.message.UmengNotifyClick (Umeng Push).
// Plain stand-in: the handler of a clicked push notification. Push never delivers here, so onMessage is never
// called by the stand-in.
package com.umeng.message;

import com.umeng.message.entity.UMessage;

public abstract class UmengNotifyClick {

    public abstract void onMessage(UMessage message);
}
