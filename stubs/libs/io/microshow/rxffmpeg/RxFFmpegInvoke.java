// Stands in for io.microshow.rxffmpeg.RxFFmpegInvoke (RxFFmpeg).
// Plain stand-in for a codec: there is no FFmpeg here (the real library runs it from native code), so each command
// fails: the Flowable ends with an error saying so, and no output file is written.
package io.microshow.rxffmpeg;

import io.reactivex.Flowable;

public final class RxFFmpegInvoke {
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();

    private RxFFmpegInvoke() {
    }

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    public Flowable<RxFFmpegProgress> runCommandRxJava(String[] command) {
        return Flowable.error(new UnsupportedOperationException("FFmpeg is not available"));
    }
}
