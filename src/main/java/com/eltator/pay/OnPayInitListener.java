package com.eltator.pay;

/**
 * Told when a payment way is ready, with what it loaded, or why it could not start.
 */
public interface OnPayInitListener<T> {
    void afterInit(T data);

    void initError(String code, String msg);
}
