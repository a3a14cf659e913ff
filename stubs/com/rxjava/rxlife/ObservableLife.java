// Stand-in for the RxLife library (not served here): delivers an Observable's events on the main
// thread until its owner is destroyed.
package com.rxjava.rxlife;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * subscribe delivers events through a main-looper Handler and disposes at ON_DESTROY; in this stub
 * observer.onSubscribe is never called, unlike RxLife.
 */
public final class ObservableLife<T> {
    private final Observable<T> upstream;
    private final LifecycleOwner owner;

    ObservableLife(Observable<T> upstream, LifecycleOwner owner) {
        this.upstream = upstream;
        this.owner = owner;
    }

    public void subscribe(Observer<? super T> observer) {
        Disposable disposable = upstream.observeOn(Schedulers.from(new Handler(Looper.getMainLooper())::post))
                .subscribe(observer::onNext, observer::onError, observer::onComplete);
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                disposable.dispose();
            }
        });
    }
}
