// Stands in for com.xs.impl.UploadLogListener (SingSound speech-evaluation SDK).
// Plain stand-in: the callback of the engine log upload (com.xs.utils.UploadLogUtil, the project's own code).
package com.xs.impl;

public interface UploadLogListener {
    void uploadLogCallback(int code, String message);
}
