package com.eltator.ad;

/**
 * Why an ad did not load or show: the network's error code and its message.
 */
public class AdException extends Exception {
    private final int mCode;

    public AdException(int code, String message) {
        super(message);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
