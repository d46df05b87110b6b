// Stands in for com.umeng.umverify.listener.UMTokenResultListener (Umeng one-key login, U-Verify).
// Plain stand-in: receives the JSON of a UMTokenRet. The stand-in UMVerifyHelper only ever calls onTokenFailed.
package com.umeng.umverify.listener;

public interface UMTokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
