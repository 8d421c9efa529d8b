package com.telmetor.baseframework.net;

import com.telmetor.baseframework.utils.AppUtil;

import java.io.IOException;

/**
 * Callbacks of one request; every step is optional, so callers override only what they need.
 */
public class SimpleResponseListener<T> {

    public void onStart() {
    }

    public void onResponse(T response) {
    }

    public void onErrorResponse(String error, Throwable throwable) {
    }

    /**
     * A request that failed for want of a network tells the user so, when the device is offline.
     */
    public void showNoNetToast(Throwable throwable) {
        if (throwable instanceof IOException) {
            NetStateHelper.checkNetAndToast(AppUtil.context);
        }
    }
}
