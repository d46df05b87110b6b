// Stands in for com.sobot.chat.ZCSobotApi (Sobot customer-service SDK).
// Plain stand-in for a remote service: there is no signed-in customer-service user, so signing out does nothing.
package com.sobot.chat;

import android.content.Context;

public final class ZCSobotApi {
    private ZCSobotApi() {
    }

    public static void outCurrentUserZCLibInfo(Context context) {
    }
}
