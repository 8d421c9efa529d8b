/*
 * Wraps the Tencent QQ SDK for sign-in. startAuthorise makes sure a Tencent instance exists, then
 * starts its login from the Activity. The one IUiListener turns the SDK's complete, error and
 * cancel callbacks into calls on the OnAuthoriseListener kept by the base class. The host Activity
 * must pass its onActivityResult through, because that is how the SDK's answer reaches
 * mUiListener.
 */
package com.eltator.ui.login.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.eltator.util.LoginUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * Sign-in with a QQ account; the listener gets QQ's JSON answer (openid, access_token).
 */
public class QQAuthorise extends Authorise {

    private Tencent mTencent;

    /**
     * Shared by login and onActivityResult, so the answer to a login always reaches the same
     * listener.
     */
    private final IUiListener mUiListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            if (mListener != null) {
                mListener.onComplete(new AuthoriseInfo(response));
            }
        }

        @Override
        public void onError(UiError error) {
            if (mListener != null) {
                mListener.onError(new AuthError(error.errorCode, error.errorMessage));
            }
        }

        @Override
        public void onCancel() {
            if (mListener != null) {
                mListener.onCancel();
            }
        }

        // Warnings are not passed on; the listener hears only complete, error or cancel.
        @Override
        public void onWarning(int code) {
        }
    };

    @Override
    public void initAuthorise(Context context) {
        mTencent = LoginUtils.getTencent(context);
    }

    /** context must be an Activity. */
    @Override
    public void startAuthorise(Context context, OnAuthoriseListener listener) {
        super.startAuthorise(context, listener);
        // Created lazily, so startAuthorise also works when initAuthorise was never called.
        if (mTencent == null) {
            initAuthorise(context);
        }
        // The cast throws ClassCastException if context is not an Activity.
        mTencent.login((Activity) context, "all", mUiListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, mUiListener);
    }
}
