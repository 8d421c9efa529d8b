// Stand-in for Twitter Kit's TwitterLoginButton (not served). As on a phone where Twitter sign-in
// cannot run, a click ends in the callback's failure; no session is ever made.
package com.twitter.sdk.android.core.identity;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterLoginButton extends AppCompatButton {

    private Callback<TwitterSession> mCallback;

    public TwitterLoginButton(Context context) {
        this(context, null);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Log in with Twitter");
        setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.failure(new TwitterException("Twitter sign-in is not available"));
            }
        });
    }

    public void setCallback(Callback<TwitterSession> callback) {
        mCallback = callback;
    }

    public Callback<TwitterSession> getCallback() {
        return mCallback;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
