// Stands in for com.umeng.umverify.UMVerifyHelper (Umeng one-key login, U-Verify).
// Plain stand-in for a sign-in service: one-key login is never available. Checking the environment, asking for a
// login token and pre-fetching the number all report failure, on the main thread, with the ret
// {"code":"unavailable","msg":"One-key login is not available"}; no token is ever issued. The authorisation page
// is never shown, so quitting it does nothing.
// No project file imports this class yet: it is for the app's LoginUtil, which is missing from the sources.
package com.umeng.umverify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.umverify.listener.UMPreLoginResultListener;
import com.umeng.umverify.listener.UMTokenResultListener;

public class UMVerifyHelper {
    public static final int SERVICE_TYPE_LOGIN = 2;

    private static final String UNAVAILABLE = "{\"code\":\"unavailable\",\"msg\":\"One-key login is not available\"}";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UMTokenResultListener listener;

    private UMVerifyHelper(UMTokenResultListener listener) {
        this.listener = listener;
    }

    public static UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        return new UMVerifyHelper(listener);
    }

    public void setAuthSDKInfo(String secretInfo) {
    }

    public void checkEnvAvailable(int serviceType) {
        reportFailure();
    }

    public void getLoginToken(Context context, int timeoutMillis) {
        reportFailure();
    }

    public void accelerateLoginPage(int timeoutMillis, UMPreLoginResultListener preLoginListener) {
        if (preLoginListener != null) {
            mainHandler.post(() -> preLoginListener.onTokenFailed(null, UNAVAILABLE));
        }
    }

    public void quitLoginPage() {
    }

    public void quitPrivacyPage() {
    }

    private void reportFailure() {
        if (listener != null) {
            mainHandler.post(() -> listener.onTokenFailed(UNAVAILABLE));
        }
    }
}
