// Stands in for com.umeng.umverify.listener.UMPreLoginResultListener (Umeng one-key login, U-Verify).
// Plain stand-in: the result of pre-fetching the phone number. The stand-in UMVerifyHelper only ever calls
// onTokenFailed.
package com.umeng.umverify.listener;

public interface UMPreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
