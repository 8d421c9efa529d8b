/*
 * Sends the captcha, password-reset and login/register calls through the shared Retrofit service,
 * each composed with RxUtil's scheduler and subscribed through a VersaSubscriberAdapter that wraps
 * the caller's listener. requestLogin adds post-login handling on top of requestLoginOrRegister.
 * It forwards each result to an optional OnLoginRequestListener first, then on success stores the
 * user info and token and marks the login. Unless the listener intercepts, it then finishes the
 * hosting Activity, possibly opening the profile editor first. Navigation only happens when the
 * constructor's Context is an Activity.
 */
package com.eltator.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.telmetor.baseframework.net.SimpleResponseListener;
import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.telmetor.baseframework.utils.Utils;
import com.eltator.model.UserInfo;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.newnet.RxUtil;
import com.eltator.newnet.VersaSubscriberAdapter;
import com.eltator.newnet.model.GetCaptchaReq;
import com.eltator.newnet.model.LoginByPhoneReq;
import com.eltator.newnet.model.ResetPasswordReq;
import com.eltator.ui.mine.EditUserInfoActivity;
import com.eltator.ui.mine.LoginState;

public class LoginRequest {

    /**
     * Used for preferences, toasts and startActivity; the finish step in requestLogin also needs
     * it to be an Activity.
     */
    private Context context;

    public LoginRequest(Context context) {
        this.context = context;
    }

    /**
     * 请求验证码
     */
    public void requestCode(String accountType, String account, String isoCode, final Class clazz, final SimpleResponseListener listener) {
        GetCaptchaReq req = new GetCaptchaReq();
        req.setPhone(account);
        req.setType(accountType);
        // The ISO code is added only when non-empty, so a request without one leaves it unset.
        if (!TextUtils.isEmpty(isoCode)) {
            req.setIsoCode(isoCode);
        }
        RetrofitInstance.getInstance().baseService.getCaptcha(req)
                .compose(RxUtil.applyScheduler())
                .subscribe(new VersaSubscriberAdapter<>(listener));
    }

    /**
     * 忘记密码或修改密码
     */
    public void requestForgetOrResetPassword(boolean isTel, String account, String verifyCode, String password, final Class clazz, final SimpleResponseListener listener) {
        ResetPasswordReq req = new ResetPasswordReq();
        // Phone accounts send type "3"; every other account sends "5".
        req.setAccountType(isTel ? "3" : "5");
        req.setVerifyCode(verifyCode);
        req.setAccount(account);
        req.setPassword(password);
        RetrofitInstance.getInstance().baseService.resetPassword(req)
                .compose(RxUtil.applyScheduler())
                .subscribe(new VersaSubscriberAdapter<>(listener));
    }

    /**
     * 密码登陆
     */
    public void requestLogin(boolean isTel, String account, String password) {
        // Convenience overload: the profile editor is allowed and there is no listener, so the
        // default success handling runs without interception.
        requestLogin(true, isTel, account, password, null);
    }

    public void requestLogin(final boolean isEditUserInfoVisible, boolean isTel, String account, String password, final OnLoginRequestListener listener) {
        requestLoginOrRegister(isTel, account, null, password, UserInfo.class, new SimpleResponseListener<UserInfo>() {
            @Override
            public void onErrorResponse(String errMsg, Throwable e) {
                super.onErrorResponse(errMsg, e);
                // Errors go to the base listener first and are then forwarded to the caller.
                if (listener != null) {
                    listener.onErrorResponse(errMsg, e);
                }
            }

            @Override
            public void onResponse(UserInfo response) {
                // The caller is notified before any saving below, so its onResponse runs even for
                // failed or null responses.
                if (listener != null) {
                    listener.onResponse(response);
                }

                if (response == null) {
                    return;
                }
                if (response.success()) {
                    // 存储保存当前用户信息
                    LoginState.saveUserInfo(context, response);
                    // 保存token
                    if (response.result != null) {
                        // The token is stored only when a result body is present, while user info
                        // is saved either way.
                        SharedPrefUtil.getInstance(context).putString("PKEY_USER_TOKEN", response.result.userToken);
                    }
                    LoginState.loginSuccess(context);

                    // This check comes after the session is saved, so an intercepting listener
                    // still sees a logged-in state but takes over navigation.
                    if (listener != null && listener.onIntercepted()) {
                        // 拦截
                        return;
                    }

                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        UserInfo.Result r = response.result;
                        // The editor opens only when the caller allows it and the profile looks
                        // unfilled: no avatar, no birthday, a nickname containing "****", and no
                        // sex value.
                        if (r != null && isEditUserInfoVisible
                                && TextUtils.isEmpty(r.avatar)
                                && r.birthday == null
                                && r.nickname.contains("****")
                                && TextUtils.isEmpty(r.getSex(context))) {
                            context.startActivity(new Intent(context, EditUserInfoActivity.class));
                        }
                        // The Activity finishes whether or not the editor was started.
                        activity.finish();
                    }
                } else {
                    // Unsuccessful responses show the server message; null responses have already
                    // returned above without a toast.
                    Utils.showToast(context, response.responseMsg);
                }
            }
        });
    }

    /**
     * 密码的注册or登陆
     */
    public void requestLoginOrRegister(boolean isTel, String account, String verifyCode, String password, final Class clazz, final SimpleResponseListener listener) {
        LoginByPhoneReq req = new LoginByPhoneReq();
        // isTel picks both the field that is filled and the endpoint: loginByPhone for phones,
        // loginByEmail otherwise.
        if (isTel) {
            req.setMobileNo(account);
        } else {
            req.setEmail(account);
        }
        // A code is sent only when non-empty; requestLogin passes null, so plain password login
        // omits it.
        if (!TextUtils.isEmpty(verifyCode)) {
            req.setVerifyCode(verifyCode);
        }
        req.setPassword(password);
        (isTel ? RetrofitInstance.getInstance().baseService.loginByPhone(req)
                : RetrofitInstance.getInstance().baseService.loginByEmail(req))
                .compose(RxUtil.applyScheduler())
                .subscribe(new VersaSubscriberAdapter<>(listener));
    }
}
