/*
 * Treats a successful response with null data as an error: onError receives the server's message,
 * and onSuccess only ever sees non-null data.
 */
package com.evleto.general.network.observers;

import com.evleto.general.network.http.HttpResult;

/**
 * 需要 data 的请求：data 为空时按错误处理
 */
public abstract class DataObserver<T> extends BaseObserver<HttpResult<T>> {

    @Override
    protected void onResult(HttpResult<T> result) {
        T data = result.getData();
        if (data == null) {
            onError(result.getMessage());
        } else {
            onSuccess(data);
        }
    }

    public abstract void onSuccess(T data);
}
