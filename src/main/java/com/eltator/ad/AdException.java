package com.eltator.ad;

/**
 * Why an ad did not load or show: the ad network's error code and its message.
 */
public class AdException extends Exception {

    public AdException(int code, String message) {
        super(code + ": " + message);
    }
}
