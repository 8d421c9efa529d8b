package com.telmetor.baseframework.net;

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
}
