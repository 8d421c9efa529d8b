package com.eltator.ui.login.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.telmetor.baseframework.share.ShareModule;
import com.telmetor.baseframework.utils.Utils;

import unnamed.FacebookShareHelper;

/**
 * Facebook: sharing through Facebook's share dialog, and sign-in. The app carries no Facebook
 * login library, so a sign-in ends in onError as on a phone without Facebook; the listener gets a
 * token string on success.
 */
public class FaceBookAuthorise extends Authorise {

    public static final int ERROR_NOT_AVAILABLE = -1;

    private FacebookShareHelper mShareHelper;

    private final FacebookCallback<Sharer.Result> mShareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            Utils.Log("facebook share done");
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onError(FacebookException error) {
            Utils.LogE("facebook share failed: " + error.getMessage());
        }
    };

    /** context must be an Activity for sharing. */
    @Override
    public void initAuthorise(Context context) {
        if (context instanceof Activity) {
            mShareHelper = new FacebookShareHelper((Activity) context, mShareCallback);
        }
    }

    @Override
    public void startAuthorise(Context context, OnAuthoriseListener listener) {
        super.startAuthorise(context, listener);
        if (listener != null) {
            listener.onError(new AuthError(ERROR_NOT_AVAILABLE, "Facebook sign-in is not available"));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mShareHelper != null) {
            mShareHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /** The local picture when there is one, else the link. */
    public void shareImage(Context context, ShareModule module) {
        if (mShareHelper == null) {
            initAuthorise(context);
        }
        if (mShareHelper == null || module == null) {
            return;
        }
        if (!TextUtils.isEmpty(module.localImagePath)) {
            mShareHelper.sharePhoto(module.localImagePath);
        } else if (!TextUtils.isEmpty(module.imagePath)) {
            mShareHelper.sharePhoto(module.imagePath);
        } else if (!TextUtils.isEmpty(module.shareUrl)) {
            mShareHelper.shareLink(module.shareUrl);
        }
    }

    public void shareVideo(String path) {
        if (mShareHelper != null && !TextUtils.isEmpty(path)) {
            mShareHelper.shareVideo(path);
        }
    }
}
