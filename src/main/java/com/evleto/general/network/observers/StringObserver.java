/*
 * Hands string data to onSuccess, turning null into an empty string so onSuccess never receives
 * null.
 */
package com.evleto.general.network.observers;

import com.evleto.general.network.http.HttpResult;

/**
 * data 为字符串的请求：data 为空时回调空字符串
 */
public abstract class StringObserver extends BaseObserver<HttpResult<String>> {

    @Override
    protected void onResult(HttpResult<String> result) {
        String data = result.getData();
        onSuccess(data == null ? "" : data);
    }

    public abstract void onSuccess(String data);
}
