// Stands in for com.xs.SingEngine (SingSound speech-evaluation SDK; the real engine is native code plus a cloud
// service with the vendor's app key, neither of which can be had here).
// Plain stand-in that reports the engine as unavailable: createEngine() and start() end with an error ResultBody
// (code ENGINE_UNAVAILABLE) through ResultListener.onEnd; the engine never becomes ready, records nothing and
// never produces a result or a score. stop()/cancel()/delete() have nothing to act on.
package com.xs;

import android.content.Context;

import com.constraint.ResultBody;
import com.xs.impl.OnRealTimeResultListener;
import com.xs.impl.ResultListener;

import org.json.JSONObject;

public class SingEngine {

    /** ResultBody code of this stand-in: no speech-evaluation engine is available. */
    public static final int ENGINE_UNAVAILABLE = 60000;

    private ResultListener listener;

    private SingEngine() {
    }

    public static SingEngine newInstance(Context context) {
        return new SingEngine();
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setOnRealTimeResultListener(OnRealTimeResultListener listener) {
    }

    public void createEngine() {
        reportUnavailable();
    }

    public void setStartCfg(JSONObject startCfg) {
    }

    public void start() {
        reportUnavailable();
    }

    public void stop() {
    }

    public void cancel() {
    }

    public void delete() {
    }

    /** Path of the last recording: none, nothing is ever recorded. */
    public String getWavPath() {
        return null;
    }

    private void reportUnavailable() {
        if (listener != null) {
            listener.onEnd(new ResultBody(ENGINE_UNAVAILABLE));
        }
    }
}
