/*
 * Shows a login sheet anchored to the bottom of the screen and builds one of two provider sets
 * from InternationalUtils: Facebook, Twitter and Instagram, or QQ and Weibo, with WeChat, phone
 * and email handled through helper classes. A click goes through onClick to one onLoginBy method,
 * which starts the provider's authorisation. That method's listener sends the returned credentials
 * to UserRequest, and on success onRefershFollowInfo dismisses the dialog and notifies
 * LoginDialogCallback. Each provider has an AtomicBoolean that is set before its server request
 * and cleared on every response path, so a repeated callback during a request is dropped. The
 * owning activity must forward onActivityResult and pass the WeChat result intent to
 * loginByWechat.
 */
package com.eltator.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.telmetor.baseframework.net.SimpleResponseListener;
import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.telmetor.baseframework.utils.Utils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.eltator.R;
import com.eltator.model.UserInfo;
import com.eltator.push.PageIntent;
import com.eltator.ui.login.LoginActivity;
import com.eltator.ui.login.auth.AuthError;
import com.eltator.ui.login.auth.AuthoriseInfo;
import com.eltator.ui.login.auth.BaseOnAuthoriseListener;
import com.eltator.ui.login.auth.FaceBookAuthorise;
import com.eltator.ui.login.auth.InstagramAuthorise;
import com.eltator.ui.login.auth.OnAuthoriseListener;
import com.eltator.ui.login.auth.QQAuthorise;
import com.eltator.ui.login.auth.TwitterAuthorise;
import com.eltator.ui.login.auth.WeiboAuthorise;
import com.eltator.ui.login.auth.model.QQLoginInfo;
import com.eltator.ui.mine.LoginState;
import com.eltator.ui.mine.UserRequest;
import com.eltator.util.ComboKiller;
import com.eltator.util.InternationalUtils;
import com.eltator.util.LoginUtils;
import com.eltator.util.PageUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class LoginDialog extends Dialog implements View.OnClickListener {
    /**
     * Passed as the first PageIntent argument whenever email or phone login is opened from this
     * dialog.
     */
    public static final String KEY_LOGIN_DIALOG = "KEY_LOGIN_DIALOG";


    /**
     * switchLoginType creates only the authorisers for the current region, so the others stay
     * null; onActivityResult null-checks each one for that reason.
     */
    private WeiboAuthorise mWeiboAuthorise;
    private FaceBookAuthorise mFaceBookAuthorise;
    private InstagramAuthorise mInstagramAuthorise;
    private TwitterAuthorise mTwitterAuthorise;
    private QQAuthorise mQQAuthorise;

    /**
     * enLoginView and loignView are the two alternative button groups, and switchLoginType leaves
     * exactly one of them visible.
     */
    private View mContentView, enLoginView, loignView;
    private TwitterLoginButton mTwitterLoginButton;
    private Activity mActivity;

    /**
     * Each provider has its own guard. getAndSet(true) returns true while a request is still
     * pending, so a second callback returns early. Every response and error path resets the guard
     * to false, and so does a QQ result without data.
     */
    private AtomicBoolean mBindWeibo = new AtomicBoolean(false);
    private AtomicBoolean mBindWeiXin = new AtomicBoolean(false);
    private AtomicBoolean mBindQQ = new AtomicBoolean(false);
    private AtomicBoolean mBindFacebook = new AtomicBoolean(false);
    private AtomicBoolean mBindTwitter = new AtomicBoolean(false);
    private AtomicBoolean mBindInstagram = new AtomicBoolean(false);

    /**
     * Built from the host activity in the constructor and used for every server login call below.
     */
    public UserRequest mUserRequest;
    /**
     * Read once in the constructor. It picks the visible layout, the authorisers that are created
     * and the branch onActivityResult forwards to.
     */
    public boolean isInternational = false;
    /**
     * May be null; onRefershFollowInfo checks it before calling.
     */
    private LoginDialogCallback callback;


    /**
     * The layout is inflated without a parent, so the window attributes set below fix its size:
     * full width, content height, anchored to the bottom. Touches outside the dialog do not cancel
     * it.
     */
    @SuppressLint("InflateParams")
    public LoginDialog(Activity context, LoginDialogCallback callback) {
        super(context, R.style.CustomerDialogStyle);

        mActivity = context;
        this.callback = callback;
        mUserRequest = new UserRequest(mActivity);

        mContentView = LayoutInflater.from(mActivity).inflate(R.layout.versa_login_dialog, null);
        setContentView(mContentView);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
        getWindow().setWindowAnimations(R.style.loginDialogStyle);
        setCanceledOnTouchOutside(false);

        enLoginView = findViewById(R.id.llEnLogin);
        loignView = findViewById(R.id.llLogin);
        mTwitterLoginButton = (TwitterLoginButton) findViewById(R.id.login_button);

        // isInternational must be assigned before switchLoginType runs, because that method reads
        // it. The views it toggles are looked up just above.
        isInternational = InternationalUtils.isInternational(mActivity);
        switchLoginType();

        // All nine buttons, including close, are registered through ComboKiller with this dialog
        // as listener, so every click reaches onClick.
        ComboKiller.bindClickListener(findViewById(R.id.close_iv), this);
        ComboKiller.bindClickListener(findViewById(R.id.llWechat), this);
        ComboKiller.bindClickListener(findViewById(R.id.llWeiBo), this);
        ComboKiller.bindClickListener(findViewById(R.id.llQQ), this);
        ComboKiller.bindClickListener(findViewById(R.id.llPhone), this);
        ComboKiller.bindClickListener(findViewById(R.id.llIns), this);
        ComboKiller.bindClickListener(findViewById(R.id.llEmail), this);
        ComboKiller.bindClickListener(findViewById(R.id.llTwitter), this);
        ComboKiller.bindClickListener(findViewById(R.id.llFacebk), this);
    }

    /**
     * Opens the login page with a PageIntent tagged KEY_LOGIN_DIALOG and false; onClick dismisses
     * the dialog right afterwards.
     */
    private void onLoginByEmail() {
        PageIntent intent = new PageIntent(KEY_LOGIN_DIALOG, false);
        PageUtils.startLoginActivity(mActivity, intent, null);
    }

    /**
     * Needs mFaceBookAuthorise, which exists only in the international branch of switchLoginType.
     * The listener receives the access token as a String in authoriseInfo.data.
     */
    private void onLoginByFacebk() {
        // 点击Facebook登录
        mFaceBookAuthorise.startAuthorise(mActivity, new BaseOnAuthoriseListener() {
            @Override
            public void onComplete(AuthoriseInfo authoriseInfo) {
                String accessToken = (String) authoriseInfo.data;
                // The token is read before the guard is checked; if a Facebook login is already
                // pending, this callback is dropped.
                if (mBindFacebook.getAndSet(true)) {  // 防抖动
                    return;
                }
                mUserRequest.loginByFacebook(accessToken, UserInfo.class, new SimpleResponseListener<UserInfo>() {
                    @Override
                    public void onResponse(UserInfo response) {
                        mBindFacebook.set(false);
                        // Success handling is left to UserRequest.dealLoginSuccess, whereas the
                        // QQ, Weibo and WeChat paths check success and store the token here
                        // themselves.
                        mUserRequest.dealLoginSuccess(mActivity, response);
                        onRefershFollowInfo();
                    }

                    @Override
                    public void onErrorResponse(String errorMsg, Throwable throwable) {
                        super.onErrorResponse(errorMsg, throwable);
                        mBindFacebook.set(false);
                    }
                });
            }
        });
    }

    /**
     * Follows the Facebook flow, but authoriseInfo.data is cast to a String and sent to
     * loginByInstagram as the code.
     */
    private void onLoginByIns() {
        // 点击Ins登录
        mInstagramAuthorise.startAuthorise(mActivity, new BaseOnAuthoriseListener() {
            @Override
            public void onComplete(AuthoriseInfo authoriseInfo) {
                final String code = (String) authoriseInfo.data;
                if (mBindInstagram.getAndSet(true)) {  // 防抖动
                    return;
                }
                mUserRequest.loginByInstagram(code, UserInfo.class,
                        new SimpleResponseListener<UserInfo>() {
                            @Override
                            public void onResponse(UserInfo response) {
                                mBindInstagram.set(false);
                                mUserRequest.dealLoginSuccess(mActivity, response);
                                onRefershFollowInfo();
                            }

                            @Override
                            public void onErrorResponse(String errorMsg, Throwable throwable) {
                                super.onErrorResponse(errorMsg, throwable);
                                mBindInstagram.set(false);
                            }
                        });
            }
        });
    }

    /**
     * Opens the auto-login page with the same KEY_LOGIN_DIALOG PageIntent plus the "FOLLOW" tag.
     */
    private void onLoginByPhone() { // 点击手机号码登录
        PageIntent intent = new PageIntent(KEY_LOGIN_DIALOG, false);
        PageUtils.startAutoLoginActivity(mActivity, intent, "FOLLOW");
    }

    /**
     * The QQ guard is taken before data is checked, so the else branch below must clear it;
     * otherwise every later QQ attempt would return early.
     */
    private void onLoginByQQ() {
        // 点击QQ登录
        mQQAuthorise.startAuthorise(mActivity, new BaseOnAuthoriseListener() {
            @Override
            public void onComplete(AuthoriseInfo authoriseInfo) {
                if (mBindQQ.getAndSet(true)) {  // 防抖动
                    return;
                }
                if (authoriseInfo.data != null) {
                    // data is turned into text with toString and parsed by Gson into QQLoginInfo;
                    // its access_token, openid and pf fields go to the server.
                    QQLoginInfo qqLoginInfo = new Gson().fromJson(authoriseInfo.data.toString(), QQLoginInfo.class);
                    mUserRequest.loginByQQ(qqLoginInfo.access_token, qqLoginInfo.openid, qqLoginInfo.pf,
                            UserInfo.class, new SimpleResponseListener<UserInfo>() {
                                @Override
                                public void onResponse(UserInfo response) {
                                    mBindQQ.set(false);
                                    // Success needs both response.success() and a non-null result.
                                    // The user token is stored under PKEY_USER_TOKEN before the
                                    // user info is saved and the login state is set. Any other
                                    // response shows responseMsg as a toast and skips the
                                    // callback.
                                    if (response.success() && response.result != null) {
                                        SharedPrefUtil.getInstance(mActivity).putString("PKEY_USER_TOKEN", response.result.userToken);
                                        LoginState.saveUserInfo(mActivity, response);
                                        LoginState.loginSuccess(mActivity);
                                        LoginActivity.reportLoginSuccessfully(mActivity, null, "QQ");
                                        onRefershFollowInfo();
                                    } else {
                                        Utils.showToast(mActivity, response.responseMsg);
                                    }
                                }

                                @Override
                                public void onErrorResponse(String errorMsg, Throwable throwable) {
                                    super.onErrorResponse(errorMsg, throwable);
                                    mBindQQ.set(false);
                                }
                            });
                } else {
                    mBindQQ.set(false);
                }
            }
        });
    }

    /**
     * Twitter uses the full OnAuthoriseListener. data is a TwitterSession, and its token, secret
     * and user id are read before the guard check. The cancel and error callbacks leave all state
     * unchanged.
     */
    private void onLoginByTwitter() {
        // 点击Twitter登录
        mTwitterAuthorise.startAuthorise(mActivity, new OnAuthoriseListener() {
            @Override
            public void onComplete(AuthoriseInfo authoriseInfo) {
                TwitterSession session = (TwitterSession) authoriseInfo.data;
                TwitterAuthToken authToken = session.getAuthToken();
                // 得到token、secret、userId
                String token = authToken.token;
                String secret = authToken.secret;
                long userId = session.getUserId();
                if (mBindTwitter.getAndSet(true)) {  // 防抖动
                    return;
                }
                // The user id is sent as decimal text through string concatenation; for example,
                // 12345L becomes "12345".
                mUserRequest.loginByTwitter(token, "" + userId, secret, UserInfo.class, new SimpleResponseListener<UserInfo>() {
                    @Override
                    public void onResponse(UserInfo response) {
                        mBindTwitter.set(false);
                        mUserRequest.dealLoginSuccess(mActivity, response);
                        onRefershFollowInfo();
                    }

                    @Override
                    public void onErrorResponse(String errorMsg, Throwable throwable) {
                        super.onErrorResponse(errorMsg, throwable);
                        mBindTwitter.set(false);
                    }
                });
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(AuthError authError) {

            }
        });
    }

    /**
     * Only starts the WeChat request, and the code comes back through loginByWechat. isQuickLogin
     * is reset to false first, and the toast appears only when wxLoginRequest returns true.
     */
    private void onLoginByWechat() {
        LoginUtils.isQuickLogin = false;
        if (LoginUtils.wxLoginRequest(mActivity)) {
            Utils.showToast(mActivity, mActivity.getString(R.string.start_weixin));
        }
    }

    /**
     * The toast shows before the request whatever its outcome. wbLoginRequest reports uid and
     * access token through onAuth, which follows the same guarded success check as QQ.
     */
    private void onLoginByWeiBo() {
        Utils.showToast(mActivity, mActivity.getString(R.string.start_weibo));
        LoginUtils.wbLoginRequest(mActivity, mWeiboAuthorise, new LoginUtils.OnAuthWeiboListener() {
            @Override
            public void onAuth(String uid, String accessToken) {
                Utils.LogE("微博认证....");
                if (mBindWeibo.getAndSet(true)) {  //防抖动
                    return;
                }
                mUserRequest.loginByWeibo(uid, accessToken, UserInfo.class,
                        new SimpleResponseListener<UserInfo>() {
                            @Override
                            public void onResponse(UserInfo response) {
                                mBindWeibo.set(false);
                                if (response.success() && response.result != null) {
                                    SharedPrefUtil.getInstance(mActivity).putString("PKEY_USER_TOKEN", response.result.userToken);
                                    LoginState.saveUserInfo(mActivity, response);
                                    LoginState.loginSuccess(mActivity);
                                    LoginActivity.reportLoginSuccessfully(mActivity, null, "Weibo");
                                    onRefershFollowInfo();
                                } else {
                                    Utils.showToast(mActivity, response.responseMsg);
                                }
                            }

                            @Override
                            public void onErrorResponse(String errorMsg, Throwable throwable) {
                                super.onErrorResponse(errorMsg, throwable);
                                mBindWeibo.set(false);
                            }
                        });
            }
        });
    }

    /**
     * Shared success ending for every provider: dismiss first, then let the owner refresh its
     * follow list if a callback was given.
     */
    private void onRefershFollowInfo() {
        dismiss();
        if (null != callback) {
            callback.onRefreshFollowFragment();
        }
    }

    /**
     * Implemented by the dialog's owner and called after each successful login, once the dialog is
     * dismissed.
     */
    public interface LoginDialogCallback {
        void onRefreshFollowFragment();
    }

    /**
     * The owner passes in the WeChat result intent carrying AUTH_CODE. A missing or empty code is
     * ignored and the guard is left alone; otherwise the QQ-style success check runs with the
     * "WeChat" report tag.
     */
    public void loginByWechat(Intent data) {
        String code = data.getStringExtra("AUTH_CODE");
        if (!TextUtils.isEmpty(code)) {
            if (mBindWeiXin.getAndSet(true)) {  // 防抖动
                return;
            }
            mUserRequest.loginByWeixin(code, UserInfo.class,
                    new SimpleResponseListener<UserInfo>() {
                        @Override
                        public void onResponse(UserInfo response) {
                            mBindWeiXin.set(false);
                            if (response.success() && response.result != null) {
                                SharedPrefUtil.getInstance(mActivity).putString("PKEY_USER_TOKEN", response.result.userToken);
                                LoginState.saveUserInfo(mActivity, response);
                                LoginState.loginSuccess(mActivity);
                                LoginActivity.reportLoginSuccessfully(mActivity, null, "WeChat");
                                onRefershFollowInfo();
                            } else {
                                Utils.showToast(mActivity, response.responseMsg);
                            }
                        }

                        @Override
                        public void onErrorResponse(String errorMsg, Throwable throwable) {
                            super.onErrorResponse(errorMsg, throwable);
                            mBindWeiXin.set(false);
                        }
                    });
        }
    }

    // 将结果转发给当前地区的第三方授权处理
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every non-null authoriser in the current region's branch gets the same result. WeChat
        // has no entry here because its code arrives through loginByWechat.
        if (isInternational) {
            if (mFaceBookAuthorise != null) {     // facebook登陆处理
                mFaceBookAuthorise.onActivityResult(requestCode, resultCode, data);
            }

            if (mTwitterAuthorise != null) {      //Twitter登陆处理
                mTwitterAuthorise.onActivityResult(requestCode, resultCode, data);
            }

            if (mInstagramAuthorise != null) {    //instagram登陆处理
                mInstagramAuthorise.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            if (mQQAuthorise != null) {    // qq登陆处理
                mQQAuthorise.onActivityResult(requestCode, resultCode, data);
            }

            if (mWeiboAuthorise != null) {  //weibo登陆处理
                mWeiboAuthorise.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * dismiss runs after every click, so close_iv needs no body of its own. The login flows
     * started here carry on through their listeners after the dialog is closed.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_iv: {
            }
            break;

            case R.id.llWechat:
                onLoginByWechat(); // 点击微信登录
                break;

            case R.id.llWeiBo:
                onLoginByWeiBo();
                break;

            case R.id.llQQ:
                onLoginByQQ();
                break;

            case R.id.llTwitter:
                onLoginByTwitter();
                break;

            case R.id.llIns:
                onLoginByIns();
                break;

            case R.id.llFacebk:
                onLoginByFacebk();
                break;

            case R.id.llPhone:
                onLoginByPhone();
                break;

            case R.id.llEmail:
                onLoginByEmail();
                break;
        }
        dismiss();
        // Reports the click to the analytics SDK after it has been handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    // 根据地区切换不同的方式
    public void switchLoginType() {
        // International: enLoginView and the Twitter button are shown, and the Facebook
        // (initialised with the activity), Twitter and Instagram authorisers are created.
        // Otherwise loignView is shown and the QQ and Weibo authorisers are created and
        // initialised.
        if (isInternational) {
            enLoginView.setVisibility(View.VISIBLE);
            loignView.setVisibility(View.GONE);
            mTwitterLoginButton.setVisibility(View.VISIBLE);
            mFaceBookAuthorise = new FaceBookAuthorise();
            mFaceBookAuthorise.initAuthorise(mActivity);
            // Gets the layout's TwitterLoginButton, which is made visible just above.
            mTwitterAuthorise = new TwitterAuthorise(mTwitterLoginButton);
            mInstagramAuthorise = new InstagramAuthorise();
        } else {
            enLoginView.setVisibility(View.GONE);
            loignView.setVisibility(View.VISIBLE);
            mTwitterLoginButton.setVisibility(View.GONE);
            mQQAuthorise = new QQAuthorise();
            mQQAuthorise.initAuthorise(mActivity);
            mWeiboAuthorise = new WeiboAuthorise();
            mWeiboAuthorise.initAuthorise(mActivity);
        }
    }
}
