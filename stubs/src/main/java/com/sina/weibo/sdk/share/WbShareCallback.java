// Stand-in for the Weibo SDK (com.sina.weibo.sdk): the served SDK loads native libraries (libsharewind)
// that the tests' JVM cannot load. It answers as a phone without the Weibo app would.
package com.sina.weibo.sdk.share;

import com.sina.weibo.sdk.common.UiError;

public interface WbShareCallback {
    void onComplete();

    void onError(UiError error);

    void onCancel();
}
