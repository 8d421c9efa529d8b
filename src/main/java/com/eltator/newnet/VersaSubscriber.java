package com.eltator.newnet;

import androidx.annotation.Nullable;

import com.telmetor.baseframework.model.BaseModel;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of a server call. An answer whose code is a success goes to onSuccess; an answer with
 * an error code goes to onFailure(message, code, null); a failed call (no network, HTTP error,
 * bad JSON) goes to onFailure(message, null, throwable). onEnd follows both.
 */
public abstract class VersaSubscriber<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        if (t instanceof BaseModel && !((BaseModel) t).success()) {
            BaseModel model = (BaseModel) t;
            onFailure(model.responseMsg, model.responseCode, null);
        } else {
            onSuccess(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e.getMessage(), null, e);
        onEnd();
    }

    @Override
    public void onComplete() {
        onEnd();
    }

    public void onEnd() {
    }

    public abstract void onSuccess(T t);

    public abstract void onFailure(String msg, @Nullable String code, @Nullable Throwable e);
}
