/*
 * startAuthorise attaches a callback to the given TwitterLoginButton and clicks it. The host
 * Activity's onActivityResult must be passed through so the button can finish the login.
 * shareImage builds an ACTION_SEND intent aimed only at the Twitter app's package, with a picture
 * or plain text.
 */
package com.eltator.ui.login.auth;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.eltator.util.share.twitter.TwitterShare;
import com.telmetor.baseframework.share.ShareModule;
import com.telmetor.baseframework.utils.Utils;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import java.io.File;
import java.io.IOException;

/**
 * Sign-in and sharing through Twitter Kit. Sign-in runs through the screen's (hidden)
 * TwitterLoginButton: the listener gets the TwitterSession on success. Sharing hands the picture or
 * link to the Twitter app.
 */
public class TwitterAuthorise extends Authorise {

    public static final int ERROR_TWITTER = -1;
    private static final String TWITTER_PACKAGE = "com.twitter.android";

    /**
     * Null when built with the no-argument constructor; sign-in then does nothing.
     */
    private TwitterLoginButton mLoginButton;

    /**
     * Starts Twitter Kit for the process; run once at application start.
     */
    public static void init(Context context) {
        Twitter.initialize(context);
    }

    public TwitterAuthorise() {
    }

    public TwitterAuthorise(TwitterLoginButton loginButton) {
        mLoginButton = loginButton;
    }

    @Override
    public void startAuthorise(Context context, OnAuthoriseListener listener) {
        super.startAuthorise(context, listener);
        // Without a button the listener is never called back at all.
        if (mLoginButton == null) {
            return;
        }
        // A new callback is set on each start and replaces the one from any earlier start.
        mLoginButton.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                if (mListener != null) {
                    mListener.onComplete(new AuthoriseInfo(result.data));
                }
            }

            @Override
            public void failure(TwitterException exception) {
                if (mListener != null) {
                    mListener.onError(new AuthError(ERROR_TWITTER, exception.getMessage()));
                }
            }
        });
        // Starts the button's own login flow as if the user had tapped it.
        mLoginButton.performClick();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mLoginButton != null) {
            mLoginButton.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** The local picture when there is one, else the link, with the title as the tweet's text. */
    public void shareImage(Context context, ShareModule module) {
        if (module == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(TWITTER_PACKAGE);
        String image = !TextUtils.isEmpty(module.localImagePath) ? module.localImagePath : module.imagePath;
        // A remote imagePath URL fails exists(), so only a local file is attached; anything else
        // falls back to text.
        if (!TextUtils.isEmpty(image) && new File(image).exists()) {
            try {
                new TwitterShare(context.getPackageName() + ".fileprovider").addPicture(context, intent, image);
            } catch (IOException e) {
                // If attaching the picture fails, the intent is still sent, as text only.
                intent.setType("text/plain");
            }
        } else {
            intent.setType("text/plain");
        }
        // Example: title "Hi" and shareUrl "u" give "Hi u"; only "u" gives "u"; without a URL the
        // title alone is used, even if it is empty.
        String text = TextUtils.isEmpty(module.shareUrl) ? module.title
                : (TextUtils.isEmpty(module.title) ? module.shareUrl : module.title + " " + module.shareUrl);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // Needed so startActivity works when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Utils.LogE("Twitter is not installed");
        }
    }
}
