package com.lantavo.en.activity.utils;

import com.lantavo.intlapp.utils.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of the screens' background work: only onNext is required; an error is logged.
 */
public abstract class ResponseObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.error("ResponseObserver", String.valueOf(e));
    }

    @Override
    public void onComplete() {
    }
}
