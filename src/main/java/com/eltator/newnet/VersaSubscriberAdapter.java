package com.eltator.newnet;

import androidx.annotation.Nullable;

import com.telmetor.baseframework.net.SimpleResponseListener;

import io.reactivex.disposables.Disposable;

/**
 * VersaSubscriber with empty callbacks, optionally feeding a SimpleResponseListener: the listener
 * is started on subscribe, gets every answer in onResponse (success or error code, so it checks
 * success() itself) and a failed call in onErrorResponse.
 */
public class VersaSubscriberAdapter<T> extends VersaSubscriber<T> {

    private SimpleResponseListener<T> mListener;

    public VersaSubscriberAdapter() {
    }

    public VersaSubscriberAdapter(SimpleResponseListener<T> listener) {
        mListener = listener;
    }

    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
        if (mListener != null) {
            mListener.onStart();
        }
    }

    @Override
    public void onNext(T t) {
        super.onNext(t);
        if (mListener != null) {
            mListener.onResponse(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        if (mListener != null) {
            mListener.onErrorResponse(e.getMessage(), e);
        }
    }

    @Override
    public void onSuccess(T t) {
    }

    @Override
    public void onFailure(String msg, @Nullable String code, @Nullable Throwable e) {
    }
}
