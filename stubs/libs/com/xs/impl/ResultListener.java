// Stands in for com.xs.impl.ResultListener (SingSound speech-evaluation SDK).
// Plain stand-in: the engine's result and recording callbacks that the project's SingEngineResultAdapter implements.
package com.xs.impl;

import com.constraint.ResultBody;

import org.json.JSONObject;

public interface ResultListener {
    void onBegin();

    void onResult(JSONObject result);

    void onEnd(ResultBody resultBody);

    void onRecordingBuffer(byte[] data, int size);

    void onRecordLengthOut();

    void onReady();

    void onRecordStop();
}
