/*
 * Generic envelope of an API response, deserialized into code, message and data, with helpers that
 * test the code against the success and login-limit values.
 */
package com.evleto.general.network.http;

/**
 * 接口返回数据的统一外层结构：{"code": 200, "message": "...", "data": {...}}
 */
public class HttpResult<T> {
    /**
     * 请求成功
     */
    public static final int CODE_SUCCESS = 200;
    /**
     * 登录设备数量超限，登录状态已失效
     */
    public static final int CODE_LOGIN_LIMIT = 40003;

    private int code;
    private String message;
    /**
     * data may be null even when isSuccess is true; each observer subclass decides what that
     * means.
     */
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * Only 200 counts as success; any other code, including another 2xx, does not.
     */
    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public boolean isLoginLimit() {
        return code == CODE_LOGIN_LIMIT;
    }
}
