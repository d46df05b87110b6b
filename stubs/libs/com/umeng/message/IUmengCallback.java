// Stands in for com.umeng.message.IUmengCallback (Umeng Push): the answer of enable/disable.
package com.umeng.message;

public interface IUmengCallback {
    void onSuccess();

    void onFailure(String errCode, String errDesc);
}
