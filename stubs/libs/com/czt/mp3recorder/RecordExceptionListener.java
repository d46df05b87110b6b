// Stands in for com.czt.mp3recorder.RecordExceptionListener (AndroidMp3Recorder).
// Plain stand-in: told when recording fails.
package com.czt.mp3recorder;

public interface RecordExceptionListener {
    void onError(Throwable e);
}
