/*
 * Passes data to onSuccess as it is, null included, for requests where only the success code
 * matters.
 */
package com.evleto.general.network.observers;

import com.evleto.general.network.http.HttpResult;

/**
 * 不关心 data 的请求：data 可以为空
 */
public abstract class NoDataObserver<T> extends BaseObserver<HttpResult<T>> {

    @Override
    protected void onResult(HttpResult<T> result) {
        onSuccess(result.getData());
    }

    public abstract void onSuccess(T data);
}
