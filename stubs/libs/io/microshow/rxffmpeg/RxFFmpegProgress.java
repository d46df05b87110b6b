// Stands in for io.microshow.rxffmpeg.RxFFmpegProgress (RxFFmpeg).
// Plain stand-in: the progress item type of the command Flowable; the stand-in codec never emits one.
package io.microshow.rxffmpeg;

public class RxFFmpegProgress {
    public final int progress;
    public final long progressTime;

    public RxFFmpegProgress(int progress, long progressTime) {
        this.progress = progress;
        this.progressTime = progressTime;
    }
}
