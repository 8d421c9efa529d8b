package com.eltator.pay.log;

import com.eltator.push.Logger;

/**
 * The payment log: every step of a payment, under one tag.
 */
public class PLog {
    private static final String TAG = "Pay";

    public static void log(String msg) {
        Logger.i(TAG, msg);
    }
}
