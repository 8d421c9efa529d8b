/*
 * One entry point that either starts a third-party login for a chosen channel or only supplies
 * that channel's button icon and label. The constructor builds an authorizer for each channel.
 * loginOrGetInfo maps the share type to a channel: in info mode it fills a QuickInfo, otherwise it
 * starts authorization and returns an empty one. When authorization completes, the token goes to
 * the matching UserRequest login call, and a successful UserInfo response is passed to
 * dealLoginSuccessPage. The activity must pass its onActivityResult calls on so the authorizers
 * get their results.
 */
package com.eltator.ui.helper;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.telmetor.baseframework.net.SimpleResponseListener;
import com.telmetor.baseframework.share.ShareType;
import com.telmetor.baseframework.utils.Utils;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.eltator.R;
import com.eltator.model.UserInfo;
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
import com.eltator.ui.mine.UserRequest;
import com.eltator.util.LoginUtils;
import com.eltator.view.LoginBroadcastReceiver;

public class QuickLogin {
    private Activity context;
    private TwitterAuthorise mTwitterAuthorise;
    private QQAuthorise mQQAuthorise;
    private WeiboAuthorise mWeiboAuthorise;
    private FaceBookAuthorise mFaceBookAuthorise;
    private InstagramAuthorise mInstagramAuthorise;
    /**
     * Shared by every login path except Facebook, which builds its own UserRequest.
     */
    private UserRequest mUserRequest;

    public QuickLogin(Activity context, TwitterLoginButton twitterLogin) {
        this.context = context;
        mQQAuthorise = new QQAuthorise();
        mQQAuthorise.initAuthorise(context);
        mFaceBookAuthorise = new FaceBookAuthorise();
        mFaceBookAuthorise.initAuthorise(context);
        mTwitterAuthorise = new TwitterAuthorise(twitterLogin);

        // Unlike the QQ, Facebook and Weibo authorizers, this one gets no initAuthorise call here.
        mInstagramAuthorise = new InstagramAuthorise();

        mWeiboAuthorise = new WeiboAuthorise();
        mWeiboAuthorise.initAuthorise(context);
        mUserRequest = new UserRequest(context);
    }

    /**
     * In login mode, or for an unknown channel, the returned QuickInfo keeps iconResId 0 and text
     * null. For example, a QQ share type with isOnlyGetInfo true gives icon_quick_qqw and the
     * login_qq string; with false it starts QQ authorization and returns the empty QuickInfo.
     */
    public QuickInfo loginOrGetInfo(String shareType, boolean isOnlyGetInfo) {
        QuickInfo quickInfo = new QuickInfo();
        switch (ShareType.getChannel(shareType)) {
            case ShareType.QQ:
                if (!isOnlyGetInfo) {
                    mQQAuthorise.startAuthorise(context, new BaseOnAuthoriseListener() {

                        @Override
                        public void onComplete(AuthoriseInfo authoriseInfo) {
                            // If data is null, no login request is sent and nothing further
                            // happens.
                            if (authoriseInfo.data != null) {
                                // The QQ result is JSON text, parsed with Gson so its
                                // access_token, openid and pf fields can be passed to loginByQQ.
                                QQLoginInfo qqloginInfo = new Gson().fromJson(authoriseInfo.data.toString(), QQLoginInfo.class);
                                mUserRequest.loginByQQ(qqloginInfo.access_token, qqloginInfo.openid, qqloginInfo.pf, UserInfo.class, new SimpleResponseListener<UserInfo>() {

                                    @Override
                                    public void onResponse(UserInfo response) {
                                        if (context != null) {
                                            mUserRequest.dealLoginSuccessPage(context, response);
                                        }
                                    }
                                });
                            }
                        }
                    });
                } else {
                    quickInfo.iconResId = R.drawable.icon_quick_qqw;
                    quickInfo.text = context.getString(R.string.login_qq);
                }
                break;
            case ShareType.WECHAT:
                if (!isOnlyGetInfo) {
                    // The WeChat result does not come back through a callback in this method; both
                    // static flags are set before the request is sent.
                    LoginBroadcastReceiver.isNeedDeal = true;
                    LoginUtils.isQuickLogin = true;
                    // When wxLoginRequest returns true, the start_weixin toast is shown.
                    final boolean isSwitch_toast = LoginUtils.wxLoginRequest(context);
                    if (isSwitch_toast) {
                        Utils.showToast(context, context.getString(R.string.start_weixin));
                    }
                } else {
                    quickInfo.iconResId = R.drawable.icon_quick_wechatwhite;
                    quickInfo.text = context.getString(R.string.login_wx);
                }
                break;
            case ShareType.WEIBO:
                if (!isOnlyGetInfo) {
                    // LoginUtils runs the Weibo authorizer and hands back openId and uid, which
                    // are sent unchanged to loginByWeibo.
                    LoginUtils.wbLoginRequest(context, mWeiboAuthorise, new LoginUtils.OnAuthWeiboListener() {
                        @Override
                        public void onAuth(String openId, String uid) {
                            Utils.LogE("微博认证....");

                            mUserRequest.loginByWeibo(openId, uid, UserInfo.class, new SimpleResponseListener<UserInfo>() {

                                @Override
                                public void onResponse(UserInfo response) {
                                    if (context != null) {
                                        mUserRequest.dealLoginSuccessPage(context, response);
                                    }
                                }
                            });
                        }
                    });
                } else {
                    quickInfo.iconResId = R.drawable.icon_quick_weibow;
                    quickInfo.text = context.getString(R.string.login_wb);
                }
                break;
            case ShareType.FACEBOOK:
                if (!isOnlyGetInfo) {
                    if (mFaceBookAuthorise != null) {
                        mFaceBookAuthorise.startAuthorise(context, new BaseOnAuthoriseListener() {
                            @Override
                            public void onComplete(AuthoriseInfo authoriseInfo) {
                                // For Facebook the data is cast to a String token; data of any
                                // other type would throw ClassCastException here.
                                String accessToken = (String) authoriseInfo.data;
                                // The same new request object that sends the login also handles
                                // the success page.
                                UserRequest request = new UserRequest(context);
                                request.loginByFacebook(accessToken, UserInfo.class, new SimpleResponseListener<UserInfo>() {

                                    @Override
                                    public void onResponse(UserInfo response) {
                                        if (context != null) {
                                            request.dealLoginSuccessPage(context, response);
                                        }
                                    }
                                });
                            }
                        });
                    }
                } else {
                    quickInfo.iconResId = R.drawable.icon_quick_facebookw;
                    quickInfo.text = context.getString(R.string.login_fc);
                }
                break;
            case ShareType.INSTAGRAM:
                if (!isOnlyGetInfo) {
                    mInstagramAuthorise.startAuthorise(context, new BaseOnAuthoriseListener() {

                        @Override
                        public void onComplete(AuthoriseInfo authoriseInfo) {
                            String accessToken = (String) authoriseInfo.data;
                            mUserRequest.loginByInstagram(accessToken, UserInfo.class, new SimpleResponseListener<UserInfo>() {
                                @Override
                                public void onResponse(UserInfo response) {
                                    mUserRequest.dealLoginSuccessPage(context, response);
                                }
                            });
                        }
                    });
                } else {
                    quickInfo.iconResId = R.drawable.icon_quick_insw;
                    quickInfo.text = context.getString(R.string.login_ins);
                }
                break;
            case ShareType.TWITTER:
                if (!isOnlyGetInfo) {
                    // Twitter uses the full listener, and its error and cancel handlers are empty,
                    // so a failed or cancelled login ends with no feedback.
                    mTwitterAuthorise.startAuthorise(context, new OnAuthoriseListener() {

                        @Override
                        public void onComplete(AuthoriseInfo authoriseInfo) {
                            // For Twitter the data is a TwitterSession, and the token and secret
                            // are taken from its auth token.
                            TwitterSession twitterSession = (TwitterSession) authoriseInfo.data;
                            TwitterAuthToken authToken = twitterSession.getAuthToken();
                            String token = authToken.token;
                            String secret = authToken.secret;
                            long userId = twitterSession.getUserId();
                            // The numeric user id becomes text through concatenation, so 12345L is
                            // sent as "12345".
                            mUserRequest.loginByTwitter(token, userId + "", secret, UserInfo.class, new SimpleResponseListener<UserInfo>() {

                                @Override
                                public void onResponse(UserInfo response) {
                                    if (context != null) {
                                        mUserRequest.dealLoginSuccessPage(context, response);
                                    }
                                }
                            });
                        }

                        // Errors are swallowed: no request is made and nothing is shown.
                        @Override
                        public void onError(AuthError authError) {
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                } else {
                    quickInfo.iconResId = R.drawable.icon_quick_twitterw;
                    quickInfo.text = context.getString(R.string.login_tw);
                }
                break;
            // Unmatched channels start nothing and return the empty QuickInfo.
            default:
                break;
        }
        return quickInfo;
    }

    /**
     * The same result is passed to each non-null authorizer in turn: QQ, Weibo, Facebook,
     * Instagram, then Twitter.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mQQAuthorise != null) {
            mQQAuthorise.onActivityResult(requestCode, resultCode, data);
        }
        if (mWeiboAuthorise != null) {
            mWeiboAuthorise.onActivityResult(requestCode, resultCode, data);
        }
        if (mFaceBookAuthorise != null) {
            mFaceBookAuthorise.onActivityResult(requestCode, resultCode, data);
        }
        if (mInstagramAuthorise != null) {
            mInstagramAuthorise.onActivityResult(requestCode, resultCode, data);
        }
        if (mTwitterAuthorise != null) {
            mTwitterAuthorise.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Icon resource and label for one channel's quick-login button; both stay at 0 and null unless
     * info mode filled them.
     */
    public class QuickInfo {
        public int iconResId;
        public String text;
    }

}
