// Stand-in for the Weibo SDK (com.sina.weibo.sdk): the served SDK loads native libraries (libsharewind)
// that the tests' JVM cannot load. It answers as a phone without the Weibo app would.
package com.sina.weibo.sdk.common;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
