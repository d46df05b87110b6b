// Stands in for com.umeng.umverify.model.UMTokenRet (Umeng one-key login, U-Verify).
// Plain stand-in: the result JSON the listeners get, read with Gson ({"code": ..., "msg": ..., "token": ...}).
package com.umeng.umverify.model;

public class UMTokenRet {
    private String code;
    private String msg;
    private String token;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }
}
