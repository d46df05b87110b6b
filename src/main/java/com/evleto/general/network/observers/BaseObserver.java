/*
 * Base RxJava Observer for HttpResult responses. onNext routes by code to onResult, onLoginLimit
 * or onError(String), and onError(Throwable) turns failures into a message for the same
 * onError(String). Subclasses supply onResult and onError(String), and can take the Disposable
 * through doOnSubscribe.
 */
package com.evleto.general.network.observers;

import com.evleto.general.network.http.HttpResult;

import java.io.IOException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * 接口结果的公共处理：按 code 分发成功、登录超限和错误
 */
public abstract class BaseObserver<R extends HttpResult<?>> implements Observer<R> {

    static final String NETWORK_ERROR = "网络异常，请检查网络后重试";

    @Override
    public void onSubscribe(Disposable d) {
        doOnSubscribe(d);
    }

    @Override
    public void onNext(R result) {
        // Example: code 200 goes to onResult, 40003 to onLoginLimit, and any other code, such as
        // 500 in the body, goes to onError with the server's message.
        if (result.isSuccess()) {
            onResult(result);
        } else if (result.isLoginLimit()) {
            onLoginLimit();
        } else {
            onError(result.getMessage());
        }
    }

    @Override
    public void onError(Throwable e) {
        // Retrofit raises this for an HTTP status outside 2xx, and the message includes that
        // status, such as 503. IOException covers no connection and timeouts.
        if (e instanceof HttpException) {
            onError("服务器异常(" + ((HttpException) e).code() + ")");
        } else if (e instanceof IOException) {
            onError(NETWORK_ERROR);
        } else {
            // getMessage may be null, so onError(String) can receive null.
            onError(e.getMessage());
        }
    }

    @Override
    public void onComplete() {
    }

    /**
     * 请求成功 (code 为成功)
     */
    protected abstract void onResult(R result);

    public abstract void onError(String errorMsg);

    public void doOnSubscribe(Disposable d) {
    }

    /**
     * 登录设备数量超限，默认按错误处理
     */
    public void onLoginLimit() {
        onError("您的登录设备数量超限，登录状态已失效，请重新登录");
    }
}
