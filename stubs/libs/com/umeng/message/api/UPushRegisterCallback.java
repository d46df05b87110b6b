// Stands in for com.umeng.message.api.UPushRegisterCallback (Umeng Push): the answer of register.
package com.umeng.message.api;

public interface UPushRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
