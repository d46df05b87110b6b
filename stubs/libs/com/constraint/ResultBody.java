// Stands in for com.constraint.ResultBody (SingSound speech-evaluation SDK).
// Plain stand-in: the end-of-evaluation status the engine hands to its result listener (0 = no error). The
// stand-in has no engine, so nothing creates one.
package com.constraint;

public class ResultBody {
    private final int code;

    public ResultBody(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
