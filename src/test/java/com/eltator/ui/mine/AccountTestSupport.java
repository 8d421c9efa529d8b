package com.eltator.ui.mine;

import android.content.Context;

import com.eltator.model.UserInfo;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.newnet.model.LoginByPhoneReq;
import com.telmetor.baseframework.utils.SharedPrefUtil;

/** Signs a seeded user in the way the login screens do: the server's answer saved with its token. */
public final class AccountTestSupport {
    public static UserInfo signIn(Context context, String mobileNo, String password) {
        LoginByPhoneReq req = new LoginByPhoneReq();
        req.setMobileNo(mobileNo);
        req.setPassword(password);
        UserInfo user = RetrofitInstance.getInstance().baseService.loginByPhone(req).blockingFirst();
        SharedPrefUtil.getInstance(context).putString("PKEY_USER_TOKEN", user.result.userToken);
        LoginState.saveUserInfo(context, user);
        LoginState.loginSuccess(context);
        return user;
    }
}
