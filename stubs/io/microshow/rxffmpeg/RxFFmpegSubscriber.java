// Stand-in for RxFFmpeg (not served here): turns the flow of RxFFmpegInvoke into four callbacks.
package io.microshow.rxffmpeg;

import java.util.concurrent.CancellationException;

import io.reactivex.subscribers.DisposableSubscriber;

public abstract class RxFFmpegSubscriber extends DisposableSubscriber<long[]> {
    public abstract void onFinish();

    public abstract void onProgress(int progress, long progressTime);

    public abstract void onCancel();

    public abstract void onError(String message);

    @Override
    public void onNext(long[] progress) {
        onProgress((int) progress[0], progress[1]);
    }

    @Override
    public void onError(Throwable error) {
        if (error instanceof CancellationException) {
            onCancel();
        } else {
            onError(error.getMessage());
        }
    }

    @Override
    public void onComplete() {
        onFinish();
    }
}
