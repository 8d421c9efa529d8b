package com.eltator.pay;

/**
 * How a payment tells the Pro page what became of it and what its pay button shows.
 */
public interface OnPayResultListener {
    /** The server confirmed the purchase. */
    void onPaySuccess();

    void onPayFail();

    /** The purchase needs a signed-in account: the button now leads to login. */
    void setButtonReLogin();

    /** The payment ended: the button may be pressed again. */
    void resetButtonState();

    /** A payment is running: the button is busy. */
    void banButton();
}
