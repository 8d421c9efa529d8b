package com.eltator.ui.login.auth;

import android.content.Context;

import com.twitter.sdk.android.core.Twitter;

/**
 * Sign-in and sharing through Twitter Kit.
 */
public class TwitterAuthorise {

    /**
     * Starts Twitter Kit for the process; run once at application start.
     */
    public static void init(Context context) {
        Twitter.initialize(context);
    }
}
