/*
 * Handles the AUTH_SUCCESS_FROM_WX broadcast only while the static isNeedDeal flag is set: it
 * clears the flag and sends the AUTH_CODE extra to UserRequest.loginByWeixin. A successful reply
 * stores the user token in shared preferences and records the login through LoginState, while a
 * failed reply shows its responseMsg as a toast.
 */
package com.eltator.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.telmetor.baseframework.net.SimpleResponseListener;
import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.telmetor.baseframework.utils.Utils;
import com.eltator.model.UserInfo;
import com.eltator.ui.mine.LoginState;
import com.eltator.ui.mine.UserRequest;

public class LoginBroadcastReceiver extends BroadcastReceiver {
    private UserRequest mUserRequest;

    /**
     * Nothing in this class sets it true, so another caller must arm it before each expected
     * broadcast. It is cleared before the request, so repeats of the same broadcast are ignored.
     */
    public static boolean isNeedDeal;

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        if (isNeedDeal && "AUTH_SUCCESS_FROM_WX".equalsIgnoreCase(action)) {
            isNeedDeal = false;
            String authCode = intent.getStringExtra("AUTH_CODE");
            // An empty or missing code stops here with the flag already cleared.
            if (!TextUtils.isEmpty(authCode)) {
                mUserRequest = new UserRequest(context);
                mUserRequest.loginByWeixin(authCode, UserInfo.class, new SimpleResponseListener<UserInfo>() {
                    @Override
                    public void onErrorResponse(String errorMessage, Throwable throwable) {
                        super.onErrorResponse(errorMessage, throwable);
                    }

                    @Override
                    public void onResponse(UserInfo userInfo) {
                        if (userInfo.success() && userInfo.result != null) {
                            SharedPrefUtil.getInstance(context).putString("PKEY_USER_TOKEN", userInfo.result.userToken);
                            LoginState.saveUserInfo(context, userInfo);
                            LoginState.loginSuccess(context);
                        } else {
                            Utils.showToast(context, userInfo.responseMsg);
                        }
                    }
                });
            }
        }
    }
}
