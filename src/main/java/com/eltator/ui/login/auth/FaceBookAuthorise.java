/*
 * Carries Facebook login and share results back to their receivers. startAuthorise registers
 * mLoginCallback with the SDK's LoginManager through a CallbackManager made on first use. The host
 * activity must pass its results to onActivityResult, which hands them to that manager and to the
 * share helper. Login outcomes reach the listener kept by the base class, while share outcomes are
 * only logged. initAuthorise builds the share helper only from an Activity, and shareImage tries
 * that again when the helper is missing.
 */
package com.eltator.ui.login.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.telmetor.baseframework.share.ShareModule;
import com.telmetor.baseframework.utils.Utils;

import java.util.Collections;

import unnamed.FacebookShareHelper;

/**
 * Facebook: sharing through Facebook's share dialog, and sign-in through the SDK's LoginManager
 * (started on the first sign-in): the listener gets the access token string on success.
 */
public class FaceBookAuthorise extends Authorise {

    /**
     * The code that every login failure carries in its AuthError; the text comes from the SDK
     * exception's message.
     */
    public static final int ERROR_FACEBOOK = -1;

    private FacebookShareHelper mShareHelper;
    private CallbackManager mLoginCallbackManager;

    private final FacebookCallback<LoginResult> mLoginCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult result) {
            if (mListener != null) {
                // Only the token string goes on to the listener; the rest of LoginResult is
                // dropped.
                mListener.onComplete(new AuthoriseInfo(result.getAccessToken().getToken()));
            }
        }

        @Override
        public void onCancel() {
            if (mListener != null) {
                mListener.onCancel();
            }
        }

        @Override
        public void onError(FacebookException error) {
            if (mListener != null) {
                mListener.onError(new AuthError(ERROR_FACEBOOK, error.getMessage()));
            }
        }
    };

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
            // Any other Context leaves the helper null, so sharing does nothing until an Activity
            // is given.
            mShareHelper = new FacebookShareHelper((Activity) context, mShareCallback);
        }
    }

    /** context must be an Activity. */
    @Override
    public void startAuthorise(Context context, OnAuthoriseListener listener) {
        super.startAuthorise(context, listener);
        FacebookSdk.sdkInitialize(context.getApplicationContext());
        // Made once and reused, so a repeated sign-in registers the callback again on the same
        // manager rather than on a new one.
        if (mLoginCallbackManager == null) {
            mLoginCallbackManager = CallbackManager.Factory.create();
        }
        LoginManager.getInstance().registerCallback(mLoginCallbackManager, mLoginCallback);
        // Opens the login screen; its outcome arrives only when the activity result is passed to
        // onActivityResult below.
        LoginManager.getInstance().logInWithReadPermissions((Activity) context, Collections.singletonList("public_profile"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both receivers get each result; the login manager stays null until the first
        // startAuthorise.
        if (mLoginCallbackManager != null) {
            mLoginCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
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
        // Order of choice: the local path, then imagePath, then the link. For example, an empty
        // localImagePath with a set imagePath shares imagePath, and a module with none of the
        // three set shares nothing.
        if (!TextUtils.isEmpty(module.localImagePath)) {
            mShareHelper.sharePhoto(module.localImagePath);
        } else if (!TextUtils.isEmpty(module.imagePath)) {
            mShareHelper.sharePhoto(module.imagePath);
        } else if (!TextUtils.isEmpty(module.shareUrl)) {
            mShareHelper.shareLink(module.shareUrl);
        }
    }

    public void shareVideo(String path) {
        // Unlike shareImage, this doesn't try initAuthorise, so it does nothing until an Activity
        // has set up the helper.
        if (mShareHelper != null && !TextUtils.isEmpty(path)) {
            mShareHelper.shareVideo(path);
        }
    }
}
