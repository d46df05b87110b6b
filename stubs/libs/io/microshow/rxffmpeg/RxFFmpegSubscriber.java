// Stands in for io.microshow.rxffmpeg.RxFFmpegSubscriber (RxFFmpeg).
// Working replacement: a Subscriber of the command Flowable that turns its signals into the callbacks the app
// overrides: a progress item into onProgress, completion into onFinish, an error into onError(message).
// onCancel is for a command cancelled while running; the stand-in codec runs none.
package io.microshow.rxffmpeg;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public abstract class RxFFmpegSubscriber implements Subscriber<RxFFmpegProgress> {

    public abstract void onFinish();

    public abstract void onProgress(int progress, long progressTime);

    public abstract void onCancel();

    public abstract void onError(String message);

    @Override
    public void onSubscribe(Subscription subscription) {
        subscription.request(Long.MAX_VALUE);
    }

    @Override
    public void onNext(RxFFmpegProgress progress) {
        onProgress(progress.progress, progress.progressTime);
    }

    @Override
    public void onError(Throwable error) {
        onError(error.getMessage());
    }

    @Override
    public void onComplete() {
        onFinish();
    }
}
