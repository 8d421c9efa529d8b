// Stand-in for React Native's bridge Promise (the React Native host is not served in the version
// the app calls): how a native method answers the JavaScript side, once, with a value or an error.
// Written by the pro part for its Google Play payment (GpPay, PayHandler); the React Native host's
// part extends it.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);

    void reject(Throwable throwable);
}
