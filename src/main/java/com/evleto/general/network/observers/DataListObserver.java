/*
 * Hands list data to onSuccess, replacing null data with a new empty list so callers can iterate
 * without a null check.
 */
package com.evleto.general.network.observers;

import com.evleto.general.network.http.HttpListResult;

import java.util.ArrayList;
import java.util.List;

/**
 * data 为列表的请求：data 为空时为空列表
 */
public abstract class DataListObserver<T> extends BaseObserver<HttpListResult<T>> {

    @Override
    protected void onResult(HttpListResult<T> result) {
        List<T> data = result.getData();
        onSuccess(data == null ? new ArrayList<>() : data);
    }

    public abstract void onSuccess(List<T> data);
}
