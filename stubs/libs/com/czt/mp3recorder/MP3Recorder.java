// Stands in for com.czt.mp3recorder.MP3Recorder (AndroidMp3Recorder).
// Plain stand-in for the microphone and the MP3 encoder (native code in the real library): nothing is recorded and
// no file is written. start() reports, on the main thread just after it returns (the app sets the listener right
// after calling start()), to the listener then set, that no recording device is available, unless stop() came
// first.
package com.czt.mp3recorder;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

public class MP3Recorder {
    private final File file;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile RecordExceptionListener listener;
    private volatile boolean started;

    public MP3Recorder(File file) {
        this.file = file;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        mainHandler.post(() -> {
            if (!started) {
                return;
            }
            started = false;
            if (listener != null) {
                listener.onError(new IllegalStateException("No audio recording device is available to record " + file));
            }
        });
    }

    public void stop() {
        started = false;
    }

    public void setRecordExceptionListener(RecordExceptionListener listener) {
        this.listener = listener;
    }
}
