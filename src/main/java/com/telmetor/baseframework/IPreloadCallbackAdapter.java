/*
 * No-op ImageLoader.IPreloadCallback, letting callers override only the callbacks they need.
 */
package com.telmetor.baseframework;

public class IPreloadCallbackAdapter<T> implements ImageLoader.IPreloadCallback<T> {
    @Override
    public void onCacheMissed() {

    }

    @Override
    public void onFail() {

    }

    @Override
    public void onSuccess(T t) {

    }
}
