// Stand-in for Twitter Kit's entry point (com.twitter.sdk.android:twitter-core, not served). It
// keeps the context it was started with; no session is ever made, as on a phone where nobody
// has signed in with Twitter.
package com.twitter.sdk.android.core;

import android.content.Context;

public class Twitter {
    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    public static boolean isInitialized() {
        return sContext != null;
    }
}
