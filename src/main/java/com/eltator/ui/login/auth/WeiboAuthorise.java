/*
 * Signs the user in through the Weibo SDK and hands the result to an OnAuthoriseListener.
 * initAuthorise must run first to create the IWBAPI and register it with the app key.
 * startAuthorise then records the calling Activity and starts the SDK's authorize flow. The host
 * screen must forward its onActivityResult here so the SDK can finish that flow. The token, error
 * or cancel that the SDK reports is wrapped in AuthoriseInfo or AuthError and passed on.
 */
package com.eltator.ui.login.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telmetor.baseframework.share.WeiboConstants;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

/**
 * <pre>
 *     desc   : 新浪授权
 * </pre>
 */
public class WeiboAuthorise extends Authorise {
    private IWBAPI mWeibo;
    /** The screen the sign-in runs on; the Weibo SDK needs it. */
    private Activity mActivity;

    @Override
    public void initAuthorise(Context context) {
        AuthInfo authInfo = new AuthInfo(context, WeiboConstants.APP_KEY,
                "http://www.redirect.example", "all");
        mWeibo = WBAPIFactory.createWBAPI(context);
        mWeibo.registerApp(context, authInfo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before initAuthorise has created the API are dropped.
        if (mWeibo != null) {
            mWeibo.authorizeCallback(mActivity, requestCode, resultCode, data);
        }
    }

    @Override
    public void startAuthorise(final Context context, final OnAuthoriseListener listener) {
        super.startAuthorise(context, listener);
        // The cast means startAuthorise needs an Activity as its context; any other Context throws
        // ClassCastException here.
        mActivity = (Activity) context;
        mWeibo.authorize(mActivity, new WbAuthListener() {
            @Override
            public void onComplete(Oauth2AccessToken token) {
                if (listener != null) {
                    AuthoriseInfo authoriseInfo = new AuthoriseInfo(token);
                    listener.onComplete(authoriseInfo);
                }
            }

            @Override
            public void onError(UiError uiError) {
                if (listener != null) {
                    listener.onError(new AuthError(uiError.errorCode, uiError.errorMessage));
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }
}
