// Stands in for com.xs.impl.OnRealTimeResultListener (SingSound speech-evaluation SDK).
// Plain stand-in: the callback of the engine's real-time (partial) evaluation results.
package com.xs.impl;

import org.json.JSONObject;

public interface OnRealTimeResultListener {
    void onRealTimeEval(JSONObject result);
}
