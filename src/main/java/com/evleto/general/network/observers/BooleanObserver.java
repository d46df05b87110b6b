/*
 * Reports a Boolean data field as a primitive. Only Boolean.TRUE gives true, so null and false
 * both give false.
 */
package com.evleto.general.network.observers;

import com.evleto.general.network.http.HttpResult;

/**
 * data 为布尔值的请求：data 为空时为 false
 */
public abstract class BooleanObserver extends BaseObserver<HttpResult<Boolean>> {

    @Override
    protected void onResult(HttpResult<Boolean> result) {
        onSuccess(Boolean.TRUE.equals(result.getData()));
    }

    public abstract void onSuccess(boolean data);
}
