package com.cynerix.modules.youtubeRevamp.player;

import io.reactivex.observers.DisposableObserver;

/**
 * An observer of the list player's streams and API calls: onStart when subscribed, onSuccess for
 * each item, onError on a failure; completion needs nothing.
 */
public abstract class ResultObserver<T> extends DisposableObserver<T> {

    public abstract void onSuccess(T t);

    @Override
    public void onStart() {
    }

    @Override
    public final void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onComplete() {
    }
}
