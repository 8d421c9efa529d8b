package com.eltator.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.eltator.model.Author;
import com.eltator.model.UserInfo;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.newnet.RxUtil;
import com.eltator.newnet.VersaSubscriber;
import com.eltator.pay.manager.ProManager;
import com.eltator.statistics.GsonUtils;
import com.telmetor.baseframework.utils.SharedPrefUtil;

/**
 * The signed-in user. The login flag, the user info (as JSON) and the token live in the app's
 * preferences, so they survive a restart. The token is written by the login screens under
 * "PKEY_USER_TOKEN" before saveUserInfo and loginSuccess are called. Signing in or out reads the
 * Pro state again (ProManager).
 */
public class LoginState {
    private static final String PKEY_IS_LOGIN = "PKEY_IS_LOGIN";
    private static final String PKEY_USER_TOKEN = "PKEY_USER_TOKEN";
    private static final String PKEY_USER_INFO = "IKEY_USER_INFO";

    public static boolean isLogin(Context context) {
        return SharedPrefUtil.getInstance(context).getBool(PKEY_IS_LOGIN, false);
    }

    public static void saveUserInfo(Context context, UserInfo userInfo) {
        SharedPrefUtil.getInstance(context).putString(PKEY_USER_INFO, GsonUtils.parse(userInfo));
    }

    public static void loginSuccess(Context context) {
        SharedPrefUtil.getInstance(context).putBool(PKEY_IS_LOGIN, true);
        context.sendBroadcast(new Intent("AKEY_LOGIN"));
        ProManager.getInstance().refreshVip();
    }

    public static void loginOut(Context context) {
        SharedPrefUtil prefs = SharedPrefUtil.getInstance(context);
        prefs.putBool(PKEY_IS_LOGIN, false);
        prefs.clear(PKEY_USER_TOKEN);
        prefs.clear(PKEY_USER_INFO);
        context.sendBroadcast(new Intent("AKEY_LOGOUT"));
        ProManager.getInstance().refreshVip();
    }

    /**
     * Never null: without a saved user an empty UserInfo is returned.
     */
    public static UserInfo getUserInfo(Context context) {
        String json = SharedPrefUtil.getInstance(context).getString(PKEY_USER_INFO, null);
        UserInfo userInfo = TextUtils.isEmpty(json) ? null : GsonUtils.mGson.fromJson(json, UserInfo.class);
        return userInfo == null ? new UserInfo() : userInfo;
    }

    /**
     * Null when no user is saved.
     */
    public static UserInfo.Result getUserResultInfo(Context context) {
        return getUserInfo(context).result;
    }

    /**
     * "" when no user is saved.
     */
    public static String getUid(Context context) {
        UserInfo.Result result = getUserResultInfo(context);
        return result == null || result.uid == null ? "" : result.uid;
    }

    /**
     * The saved user as the author of a work or comment; an author without uid when no user is
     * saved.
     */
    public static Author getCurrentAuthor(Context context) {
        Author author = new Author();
        UserInfo.Result result = getUserResultInfo(context);
        if (result != null) {
            author.realmSet$uid(result.uid);
            author.realmSet$nickname(result.nickname);
            author.realmSet$avatar(result.avatar);
            author.setIsVip(result.getIsVip());
        }
        return author;
    }

    public static String getUserName(Context context) {
        UserInfo.Result result = getUserResultInfo(context);
        return result == null ? "" : result.nickname;
    }

    public static String getUserToken(Context context) {
        return SharedPrefUtil.getInstance(context).getString(PKEY_USER_TOKEN, "");
    }

    public static boolean isUserPro(Context context) {
        UserInfo.Result result = getUserResultInfo(context);
        return result != null && result.isPro();
    }

    /**
     * Run at start: a signed-in user is fetched again from the server, and the answer replaces the
     * saved user and, when it carries one, the token. A failed call keeps what was saved.
     */
    public static void refreshToken(Context context) {
        if (!isLogin(context)) {
            return;
        }
        Context appContext = context.getApplicationContext();
        RetrofitInstance.getInstance().baseService.getSelfUserBaseInfo(getUid(context))
                .compose(RxUtil.applyScheduler())
                .subscribe(new VersaSubscriber<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        if (userInfo.result == null || !isLogin(appContext)) {
                            return;
                        }
                        if (!TextUtils.isEmpty(userInfo.result.userToken)) {
                            SharedPrefUtil.getInstance(appContext).putString(PKEY_USER_TOKEN, userInfo.result.userToken);
                        }
                        saveUserInfo(appContext, userInfo);
                    }

                    @Override
                    public void onFailure(String msg, String code, Throwable e) {
                    }
                });
    }

    public static void updateNewMessage(Context context, int count) {
        UserInfo userInfo = getUserInfo(context);
        if (userInfo.result != null) {
            userInfo.result.unreadMessageCount = count;
            saveUserInfo(context, userInfo);
        }
    }
}
