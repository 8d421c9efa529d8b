/*
 * Static helpers that start third-party sign-in and sharing through three SDKs: QQ login and share
 * through the Tencent class, Weibo authorisation through a WeiboAuthorise instance, and a WeChat
 * OpenSDK SendAuth request. QQ results go only to listeners that log them. The hosting Activity
 * has to forward its own onActivityResult to onActivityResult here for QQ replies to reach
 * QQCallback. A valid Weibo token is saved with AccessTokenHelper, which isNeedWeiboOauth later
 * reads, and is then handed to an OnAuthWeiboListener. wxLoginRequest only reports whether its
 * request was sent.
 */
package com.eltator.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.telmetor.baseframework.utils.AppUtil;
import com.telmetor.baseframework.utils.Constant;
import com.telmetor.baseframework.utils.Utils;
import com.sina.weibo.sdk.auth.AccessTokenHelper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.eltator.R;
import com.eltator.ui.login.auth.AuthError;
import com.eltator.ui.login.auth.AuthoriseInfo;
import com.eltator.ui.login.auth.OnAuthoriseListener;
import com.eltator.ui.login.auth.WeiboAuthorise;

public class LoginUtils {
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static boolean isQuickLogin = false;

    /**
     * Called with the access token and user id, only after a valid Weibo session has been saved.
     */
    public interface OnAuthWeiboListener {
        void onAuth(String token, String userId);
    }

    /**
     * True when nothing is stored or the stored token's session is no longer valid, meaning the
     * caller must authorise again.
     */
    public static boolean isNeedWeiboOauth(Context context) {
        Oauth2AccessToken accessToken = AccessTokenHelper.readAccessToken(context);
        return accessToken == null || !accessToken.isSessionValid();
    }

    /**
     * Passes the application context rather than the caller's context to the SDK.
     */
    public static Tencent getTencent(Context context) {
        return Tencent.createInstance(QQ_APP_ID, context.getApplicationContext());
    }

    public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // Creates the Tencent instance before the SDK dispatches the result; QQCallback only logs
        // what arrives.
        getTencent(context);
        Tencent.onActivityResultData(requestCode, resultCode, data, new QQCallback());
    }

    public static void qqLoginRequest(Context context) {
        Tencent tencent = Tencent.createInstance(QQ_APP_ID, context.getApplicationContext());
        // Login goes ahead only when an instance exists and its session is valid; otherwise the
        // method returns silently.
        if (tencent == null || !tencent.isSessionValid()) {
            return;
        }
        // The context must be an Activity, or the cast throws ClassCastException; the requested
        // scope is "get_user_info".
        tencent.login((Activity) context, "get_user_info", new IUiListener() {
            @Override
            public void onError(UiError p0) {
                Utils.LogE(p0.errorCode + " || " + p0.errorMessage);
            }

            @Override
            public void onComplete(Object p0) {
                Utils.LogE(p0.toString());
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onWarning(int i) {
            }
        });
    }

    /**
     * Shares one fixed bundle (req_type 1 with literal title, summary, target and image values),
     * so callers cannot change the content; the context must be an Activity.
     */
    public static void shareQzone(Context context) {
        Tencent tencent = getTencent(context);
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", "标题");
        bundle.putString("summary", "摘要");
        bundle.putString("targetUrl", "跳转URL");
        bundle.putString("imageUrl", "https://static.demo-app.example/upload/default/image/8AD4F32E33AE371E1590DCF8609ADE7F.jpg");
        tencent.shareToQQ((Activity) context, bundle, new IUiListener() {
            @Override
            public void onError(UiError p0) {
                Utils.LogE(p0.errorCode + " || " + p0.errorMessage);
            }

            @Override
            public void onComplete(Object p0) {
                Utils.LogE(p0.toString());
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onWarning(int i) {
            }
        });
    }

    public static void wbLoginRequest(final Activity activity, WeiboAuthorise weiboAuthorise, final OnAuthWeiboListener chain) {
        // Without the Weibo package installed, the method shows a toast and never starts
        // authorisation.
        if(!AppUtil.isAppInstalled(activity, "com.sina.weibo")) {
            Utils.showToast(activity, activity.getString(R.string.uninstall_weibo));
            return;
        }
        OnAuthoriseListener listener = new OnAuthoriseListener() {
            @Override
            public void onCancel() {
                Utils.showToast(activity, activity.getString(R.string.cancel_weibo));
            }

            @Override
            public void onComplete(AuthoriseInfo info) {
                // info.data is cast to Oauth2AccessToken. A token whose session is invalid is
                // dropped with no toast or callback.
                Oauth2AccessToken accessToken = (Oauth2AccessToken) info.data;
                if (accessToken.isSessionValid()) {
                    String token = accessToken.getAccessToken();
                    String userId = accessToken.getUid();
                    // The token is saved before the listener runs, so a listener that calls
                    // isNeedWeiboOauth already finds a valid session.
                    AccessTokenHelper.writeAccessToken(activity, accessToken);
                    if (chain != null) {
                        chain.onAuth(token, userId);
                    }
                    Utils.LogE("token expires : " + accessToken.getExpiresTime() + " || " + userId);
                }
            }

            @Override
            public void onError(AuthError authError) {
                // The SDK's error message is appended directly to the localized error text.
                Utils.showToast(activity, activity.getString(R.string.weibo_outh_error) + authError.message);
            }
        };
        weiboAuthorise.startAuthorise(activity, listener);
    }

    /**
     * Returns true only when the request was handed to the WeChat app; every other path shows a
     * toast and returns false.
     */
    public static boolean wxLoginRequest(Context context) {

        try {
            // A disabled WeChat package stops here. A missing package throws
            // NameNotFoundException, which is only printed, and the isWXAppInstalled check below
            // then handles it.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            if (!packageInfo.applicationInfo.enabled) {
                Utils.showToast(context, context.getString(R.string.uninstall_new_weixin));
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        SendAuth.Req mReq = new SendAuth.Req();
        mReq.scope = "snsapi_userinfo";
        mReq.state = "none";
        // The assignment inside the argument sets mReq.openId to Constant.APP_ID and passes the
        // same value as the app id; false turns off the signature check.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, mReq.openId = Constant.APP_ID, false);
        // The app is registered before the installed check and sendReq, both of which use the same
        // IWXAPI instance.
        wxapi.registerApp(Constant.APP_ID);
        if (!wxapi.isWXAppInstalled()) {
            Utils.showToast(context, context.getString(R.string.uninstall_new_weixin));
            return false;
        } else {
            wxapi.sendReq(mReq);
            return true;
        }
    }

    /**
     * Receives QQ results dispatched from onActivityResult; errors and completions are logged with
     * a "QQCallback" prefix, and cancel and warning are ignored.
     */
    public static class QQCallback implements IUiListener {

        @Override
        public void onError(UiError p0) {
            Utils.LogE("QQCallback : " + p0.errorCode + " || " + p0.errorMessage);
        }

        @Override
        public void onComplete(Object p0) {
            Utils.LogE("QQCallback : " + p0.toString());
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onWarning(int i) {
        }
    }
}
