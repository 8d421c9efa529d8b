/*
 * Contract for a payment channel covering setup, lifecycle, paying and sending the user to login.
 */
package com.eltator.pay.pay;

import com.eltator.pay.OnPayResultListener;

public interface IPay<P, T> {
    /**
     * 准备支付
     */
    void init();
    void resume();
    void destroy();
    void pay(T data, OnPayResultListener listener);
    void gotoLogin();
}
