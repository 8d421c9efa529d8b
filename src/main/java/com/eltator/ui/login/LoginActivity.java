/*
 * Runs the account login screen. The user types a phone number or email, and the next button asks
 * the server whether that account exists. It then opens PasswordActivity for a known account or
 * RegisterActivity when the server answers USER_01. WeChat, QQ and Weibo login each store the
 * returned token and user info and close the screen. Each of those requests is guarded by its own
 * AtomicBoolean so a repeated callback cannot start a second one while one is in flight. Every
 * exit goes through finishWithResult, which either returns RESULT_OK or sends the user on to the
 * home page with the pending PAGE_INTENT.
 */
package com.eltator.ui.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.telmetor.baseframework.model.BaseModel;
import com.telmetor.baseframework.net.NetStateHelper;
import com.telmetor.baseframework.net.SimpleResponseListener;
import com.telmetor.baseframework.utils.AppUtil;
import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.telmetor.baseframework.utils.SoftInputUtil;
import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.SysUtil;
import com.telmetor.baseframework.utils.Utils;
import com.eltator.R;
import com.eltator.model.RegisterLoginInfo;
import com.eltator.model.UserInfo;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.newnet.RxLive;
import com.eltator.newnet.RxUtil;
import com.eltator.newnet.VersaSubscriber;
import com.eltator.newnet.model.GetUserByPhoneReq;
import com.eltator.push.PageIntent;
import com.eltator.statistics.StatisticMap;
import com.eltator.statistics.StatisticWrapper;
import com.eltator.ui.VersaHomeActivity;
import com.eltator.ui.WapActivity;
import com.eltator.ui.dialog.ProxyDialogFragment;
import com.eltator.ui.helper.AnimatorHelper;
import com.eltator.ui.login.auth.AuthoriseInfo;
import com.eltator.ui.login.auth.BaseOnAuthoriseListener;
import com.eltator.ui.login.auth.QQAuthorise;
import com.eltator.ui.login.auth.WeiboAuthorise;
import com.eltator.ui.login.auth.model.QQLoginInfo;
import com.eltator.ui.mine.LoginState;
import com.eltator.util.ComboKiller;
import com.eltator.util.LoginUtils;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class LoginActivity extends EnLoginActivity implements ProxyDialogFragment.ProxyDialogCallback {

    /**
     * Local asset page opened in WapActivity when the protocol text is tapped.
     */
    public static final String  PROTOCOL               = "file:///android_asset/protocol.htm";
    public static final int     EDIT_USER_INFO_GONE    = 1;
    public static final int     EDIT_USER_INFO_VISIBLE = 0;
    /**
     * Intent extra key. onCreate reads it with a default of EDIT_USER_INFO_VISIBLE, and it is
     * passed unchanged to PasswordActivity or RegisterActivity.
     */
    public static final String  EDIT_USER_INFO_VISIBILITY         = "EDIT_USER_INFO_VISIBILITY";
    @BindView(R.id.iv_weixin) public     ImageView           ivWeixin;
    @BindView(R.id.tv_qlogin) public     TextView            tvQLogin;
    @BindView(R.id.tv_protocol) public     TextView            tvProtocol;
    @BindView(R.id.cb_protocol) public     CheckBox            cbProtocol;
    @BindView(R.id.iv_close) public     ImageView           ivClose;
    @BindView(R.id.iv_tel_one) public   ImageView           ivTelOne;
    @BindView(R.id.iv_weibo) public     ImageView           ivWeibo;
    @BindView(R.id.tv_other) public     TextView            tvOther;
    @BindView(R.id.toolbar_status) public     View                mStatus;
    @BindView(R.id.iv_next) public     ImageView           ivNext;
    /**
     * Set by the text watcher when the input passes its format check and read by the next button;
     * while false a tap on the button does nothing.
     */
    private              boolean             isNext;
    /**
     * Each mBind flag is claimed with getAndSet(true) before a login call and cleared in both the
     * success and error callbacks, so duplicate auth callbacks are dropped while a request is
     * pending.
     */
    private AtomicBoolean mBindWeibo = new AtomicBoolean(false);
    private              AtomicBoolean       mBindWeiXin = new AtomicBoolean(false);
    private              AtomicBoolean       mBindQQ     = new AtomicBoolean(false);
    private              QQAuthorise         mQQAuthorise;
    private              WeiboAuthorise      mWeiboAuthorise;
    /**
     * True from the start of requestCheckPhone until its subscriber's onEnd, so the next button
     * ignores taps during the account check.
     */
    private              AtomicBoolean       isRequest   = new AtomicBoolean(false);
    /**
     * Page the user should land on after logging in, read from the PAGE_INTENT extra. When
     * non-null, finishWithResult opens the home activity with it instead of only returning
     * RESULT_OK.
     */
    private PageIntent pageIntent;
    /**
     * Tag naming the screen that asked for login. It is used for statistics and forwarded to the
     * password and register screens.
     */
    private String     pageTag;

    private int mEditUserInfoVisible = EDIT_USER_INFO_VISIBLE;

    /**
     * Response handler for a quick login. On success it stores the user token under
     * PKEY_USER_TOKEN, saves the user info and marks the login state as logged in; otherwise it
     * shows the quick-login failure message.
     */
    public static class QLoginResponseListener extends SimpleResponseListener<UserInfo> {
        private Context context;

        public QLoginResponseListener(Context context) {
            this.context = context;
        }

        @Override
        public void onResponse(UserInfo model) {
            // Success also requires a non-null result, because the token is read from
            // model.result.
            if (model.success() && model.result != null) {
                SharedPrefUtil.getInstance(context).putString("PKEY_USER_TOKEN", model.result.userToken);
                LoginState.saveUserInfo(context, model);
                LoginState.loginSuccess(context);
            } else {
                Utils.showToast(context, R.string.qlogin_fail);
            }
        }
    }

    /**
     * Reports a Login_BtnClick event whose parameter depends on the calling page. A null tag
     * reports the event with no parameters. editPage uses the UserComeFrom key instead of
     * LastOperation. LikeWorkListActivity and any unmatched tag both report
     * SingleFeedPublishMyWork. Tags are matched exactly as written in the case labels.
     */
    public static void reportLoginBtnClick(Context context, String pageTag) {
        if (pageTag != null) {
            switch (pageTag) {
                case "PublishRemoveWatermark;":
                    StatisticWrapper.report(context, "Login_BtnClick", StatisticMap.keyValue("LastOperation", "PublishRemoveWatermark"));
                    break;
                case "UserRemoveWatermark":
                    StatisticWrapper.report(context, "Login_BtnClick", StatisticMap.keyValue("LastOperation", "UserRemoveWatermark"));
                    break;
                case "PersonalDraftActivity":
                    StatisticWrapper.report(context, "Login_BtnClick", StatisticMap.keyValue("LastOperation", "UserPublishMyWork"));
                    break;
                case "FOLLOW":
                    StatisticWrapper.report(context, "Login_BtnClick", StatisticMap.keyValue("LastOperation", "follow"));
                    break;
                case "editPage":
                    StatisticWrapper.report(context, "Login_BtnClick", StatisticMap.keyValue("UserComeFrom", "editPage"));
                    break;
                case "LikeWorkListActivity":
                    StatisticWrapper.report(context, "Login_BtnClick", StatisticMap.keyValue("LastOperation", "SingleFeedPublishMyWork"));
                    break;
                default:
                    StatisticWrapper.report(context, "Login_BtnClick", StatisticMap.keyValue("LastOperation", "SingleFeedPublishMyWork"));
                    break;
            }
        } else {
            StatisticWrapper.report(context, "Login_BtnClick");
        }
    }

    /**
     * Always reports ChannelId, for example WeChat, QQ or Weibo from the third-party flows.
     * UserComeFrom=editPage is added only when the tag is editPage.
     */
    public static void reportLoginSuccessfully(Context context, String pageTag, String channnelId) {
        Map<String, Object> map = StatisticMap.keyValue("ChannelId", channnelId);
        if (pageTag != null) {
            switch (pageTag) {
                case "editPage":
                    map.put("UserComeFrom", "editPage");
                    break;
            }
        }
        StatisticWrapper.report(context, "Login_Successfully", map);
    }

    private void showProtocolDialog() {
        // Shows the protocol dialog with this activity as its callback, so closing it reaches
        // onClose below.
        ProxyDialogFragment fragment = ProxyDialogFragment.newInstance(this);
        fragment.show(getSupportFragmentManager(), "");
    }

    /**
     * 隐私协议-弱化协议字
     */
    private void toProtocol() {
        // The span starts at the length of this shorter string, so it must not be longer than the
        // full text, or setSpan throws.
        String mStartContent = getString(R.string.preview_protocol_size);
        String mAllContent   = getString(R.string.preview_protocol);

        SpannableStringBuilder ssb = new SpannableStringBuilder(mAllContent);
        //设置某段文字颜色
        ssb.setSpan(new ForegroundColorSpan(Color.WHITE), mStartContent.length(), mAllContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //配置给TextView
        tvProtocol.setText(ssb);
    }

    @Override
    public boolean needStatusFontBlack() {
        return false;
    }

    /**
     * Completes WeChat login. An AUTH_SUCCESS_FROM_WX broadcast carrying a non-empty AUTH_CODE
     * extra is exchanged for a user via loginByWeixin; broadcasts without a code are ignored.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            if ("AUTH_SUCCESS_FROM_WX".equalsIgnoreCase(action)) {
                String code = intent.getStringExtra("AUTH_CODE");
                if (!TextUtils.isEmpty(code)) {
                    // getAndSet returns the previous value, so a second code that arrives while a
                    // WeChat login is pending is dropped.
                    if (mBindWeiXin.getAndSet(true)) {
                        return;
                    }
                    mUserRequest.loginByWeixin(code, UserInfo.class, new SimpleResponseListener<UserInfo>() {
                        @Override
                        public void onResponse(UserInfo model) {
                            mBindWeiXin.set(false);
                            if (model.success() && model.result != null) {
                                SharedPrefUtil.getInstance(context).putString("PKEY_USER_TOKEN", model.result.userToken);
                                LoginState.saveUserInfo(context, model);
                                LoginState.loginSuccess(context);
                                reportLoginSuccessfully(context, pageTag, "WeChat");
                                // Passes no flag to finishWithResult, so a pending PAGE_INTENT
                                // sends the user to the home page.
                                finishWithResult();
                            } else {
                                Utils.showToast(context, model.responseMsg);
                            }
                        }

                        @Override
                        public void onErrorResponse(String errorMessage, Throwable throwable) {
                            super.onErrorResponse(errorMessage, throwable);
                            // Cleared on error too; otherwise later WeChat codes would be ignored
                            // for the rest of this screen's life.
                            mBindWeiXin.set(false);
                        }
                    });
                }
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The views used below, such as mStatus and mEditContent, must already be bound once this
        // returns.
        super.onCreate(savedInstanceState);
        mQQAuthorise = new QQAuthorise();
        mQQAuthorise.initAuthorise(context);

        mWeiboAuthorise = new WeiboAuthorise();
        mWeiboAuthorise.initAuthorise(context);

        // From Android 13 on, not exported, so only broadcasts from inside this app can deliver a
        // WeChat auth code. It is unregistered in onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, new IntentFilter("AUTH_SUCCESS_FROM_WX"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, new IntentFilter("AUTH_SUCCESS_FROM_WX"));
        }

        // Both extras may be absent and then stay null. A null pageIntent makes finishWithResult
        // just return RESULT_OK.
        pageIntent = (PageIntent) getIntent().getSerializableExtra("PAGE_INTENT");
        pageTag = getIntent().getStringExtra("Login_Page_Tag");

        mEditUserInfoVisible = getIntent().getIntExtra(EDIT_USER_INFO_VISIBILITY, EDIT_USER_INFO_VISIBLE);


        AppUtil.setTranslucentStatus(this, true);

        // Sizes the status spacer view to the status bar height, set after the translucent status
        // call just above.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mStatus.getLayoutParams();
        params.height = SysUtil.getStatusBarHeight(context);
        mStatus.setLayoutParams(params);

        toProtocol();

        //打点统计登录开始
        reportLoginBtnClick(this, pageTag);

        // Drives the input UI. Non-empty text shows the protocol checkbox and next button and
        // hides the other login options; empty text reverses that. It also sets isNext and, for
        // domestic numbers, regroups the digits with spaces.
        mEditContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean canNext = false;
                if (s != null && s.length() != 0) {
                    if (cbProtocol != null)
                        cbProtocol.setVisibility(View.VISIBLE);
                    if (tvProtocol != null)
                        tvProtocol.setVisibility(View.VISIBLE);
                    if (ivNext != null)
                        ivNext.setVisibility(View.VISIBLE);
                    if (tvQLogin != null)
                        tvQLogin.setVisibility(View.GONE);
                    if (tvOther != null)
                        tvOther.setVisibility(View.GONE);
                    if (mAllLogin != null)
                        mAllLogin.setVisibility(View.GONE);

                    if (isInternational) {
                        if (!isTelInput) {
                            // International email input must pass StringUtils.checkEmail.
                            // International phone input needs at least 7 characters and a
                            // non-empty area code.
                            canNext = StringUtils.checkEmail(mEditContent.getText().toString());
                        } else {
                            String headCode = mTelHeadCode.getText().toString();
                            if (s.length() >= 7 && !TextUtils.isEmpty(headCode)) {
                                canNext = true;
                            } else {
                                canNext = false;
                            }
                        }
                    } else {
                        // Domestic input counts the inserted spaces, so 13 characters is 11 digits
                        // in 3-4-4 groups, e.g. 138 1234 5678.
                        if (s.length() < 13) {
                            canNext = false;
                        } else {
                            canNext = true;
                        }
                    }
                } else {
                    isNext = false;
                    if (cbProtocol != null)
                        cbProtocol.setVisibility(View.GONE);
                    if (tvProtocol != null)
                        tvProtocol.setVisibility(View.GONE);
                    if (ivNext != null)
                        ivNext.setVisibility(View.GONE);
                    if (tvQLogin != null)
                        tvQLogin.setVisibility(View.GONE);
                    if (tvOther != null)
                        tvOther.setVisibility(View.VISIBLE);
                    if (mAllLogin != null)
                        mAllLogin.setVisibility(View.VISIBLE);
                    // Returns before the image update below, which keeps ivNext untouched while it
                    // is hidden.
                    return;
                }
                if (canNext) {
                    isNext = true;
                    ivNext.setImageResource(R.drawable.btn_next);
                } else {
                    isNext = false;
                    ivNext.setImageResource(R.drawable.btn_nextopac);
                }
                if (isInternational) {
                    // International input is never regrouped with spaces.
                    return;
                }
                // Only single-character edits (count 1 or 0) are regrouped. Each setText below
                // replaces the whole text and re-enters this method with count equal to the new
                // length, so for text longer than one character the nested call skips this block
                // instead of looping.
                if (count == 1 || count == 0) {
                    String contents = mEditContent.getText().toString().replace(" ", "");
                    // Removes a trailing separator on deletion. Erasing the 1 from 138 1 leaves
                    // 138 plus a space, so s has 4 characters while contents has 3, and the text
                    // becomes 138.
                    if (contents.length() <= 3 && s.toString().length() == 4) {
                        mEditContent.setText(contents);
                    }
                    // Four to seven digits get one space after the third, e.g. 13812 becomes 138
                    // 12.
                    if (contents.length() > 3 && contents.length() < 8) {
                        mEditContent.setText(contents.substring(0, 3) + " " + contents.substring(3, contents.length()));
                    }
                    // Eight or more digits get a second space after the seventh, e.g. 138123456
                    // becomes 138 1234 56.
                    if (contents.length() > 7) {
                        mEditContent.setText(
                                contents.substring(0, 3) + " " + contents.substring(3, 7) + " " + contents.substring(7, contents.length()));
                    }
                    // Replacing the text resets the cursor, so it is moved back to the end so
                    // typing can continue.
                    mEditContent.setSelection(mEditContent.getText().toString().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ComboKiller.bindClickListener(ivNext, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //下一步
                if (isRequest.get() || !isNext) {
                    return;
                }
                AnimatorHelper.setClickZoom(ivNext, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Network and protocol checks run before the spinner starts, so a failed
                        // check leaves the button as it was.
                        if (NetStateHelper.checkNetAndToast(context) == false) {
                            return;
                        }
                        if (!cbProtocol.isChecked()) {
                            Utils.showToast(mActivity, R.string.read_agreement_and_check);
                            return;
                        }
                        if (ivNext != null) {
                            // Shows the rotating progress icon. The failure paths of
                            // requestCheckPhone restore the view, stop the rotation and set the
                            // next icon back.
                            ivNext.setImageResource(R.drawable.ic_ios_white_progress);
                            AnimatorHelper.rotateView(ivNext);
                        }
                        // The area code from the base screen is sent only for international phone
                        // input. Domestic and email input send null, and requestCheckPhone then
                        // leaves the source unset.
                        String isoCode = null;
                        if (isInternational && isTelInput) {
                            isoCode = LoginActivity.this.isoCode;
                        }
                        if (mEditContent != null) {
                            requestCheckPhone(mEditContent.getText().toString(), isoCode);
                        }
                    }
                });
            }
        });


        // The protocol dialog is shown every time the screen is created, after all setup above.
        showProtocolDialog();

    }

    /**
     * Asks the server whether the account exists. tel may contain the spaces added by the text
     * watcher; they are removed before sending. source is the area code, or null or empty when
     * none applies. isRequest stays set until onEnd.
     */
    public void requestCheckPhone(final String tel, String source) {
        isRequest.set(true);
        final String tels = tel.replaceAll(" ", "");
        GetUserByPhoneReq req = new GetUserByPhoneReq();
        // isTelInput chooses between the two account type codes: phone or email.
        req.setAccountType(isTelInput ? "3" : "5");
        req.setAccount(tels);
        if (!TextUtils.isEmpty(source)) {
            req.setSource(source);
        }
        final String finalSource = source;
        RetrofitInstance.getInstance().baseService.getUserByPhone(req)
                .compose(RxUtil.applyScheduler())
                .compose(RxLive.bindLifeCycle(this))
                .subscribe(new VersaSubscriber<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel baseModel) {
                        // The same RegisterLoginInfo is built for both outcomes. tel always holds
                        // the account without spaces. For international input, isTel is set, plus
                        // either telCode for a phone number or email for an email address.
                        RegisterLoginInfo info = new RegisterLoginInfo();
                        info.isInternational = isInternational;
                        info.tel = tels;
                        if (isInternational) {
                            info.isTel = isTelInput;
                            if (isTelInput) {
                                info.telCode = finalSource;
                            } else {
                                info.email = tels;
                            }
                        }
                        //密码
                        Intent intent = new Intent(context, PasswordActivity.class);
                        intent.putExtra("IKEY_REG_OR_LOGIN_INFO", info);
                        if (pageIntent != null) {
                            intent.putExtra("PAGE_INTENT", pageIntent);
                        }
                        intent.putExtra(EDIT_USER_INFO_VISIBILITY, mEditUserInfoVisible);
                        intent.putExtra("Login_Page_Tag", pageTag);
                        startActivity(intent);
                        // Passes true so this screen only sets RESULT_OK and closes, leaving
                        // PAGE_INTENT to the next screen, which receives it as an extra.
                        finishWithResult(true);
                        overridePendingTransition(R.anim.push_bottom_in, R.anim.invariant);
                    }

                    @Override
                    public void onFailure(String errorMessage, @Nullable String errorCode, @Nullable Throwable throwable) {
                        if (errorCode != null) {
                            // USER_01 is the one error code that means an unregistered account. It
                            // opens the code-based registration screen with the same extras as the
                            // password path.
                            if ("USER_01".equalsIgnoreCase(errorCode)) {
                                //验证码注册
                                RegisterLoginInfo info = new RegisterLoginInfo();
                                info.isInternational = isInternational;
                                info.tel = tels;
                                if (isInternational) {
                                    info.isTel = isTelInput;
                                    if (isTelInput) {
                                        info.telCode = finalSource;
                                    } else {
                                        info.email = tels;
                                    }
                                }
                                Intent intent = new Intent(context, RegisterActivity.class);
                                intent.putExtra("IKEY_REG_OR_LOGIN_INFO", info);
                                intent.putExtra("Login_Page_Tag", pageTag);
                                intent.putExtra(EDIT_USER_INFO_VISIBILITY, mEditUserInfoVisible);
                                if (pageIntent != null) {
                                    intent.putExtra("PAGE_INTENT", pageIntent);
                                }
                                startActivity(intent);
                                finishWithResult(true);
                                overridePendingTransition(R.anim.push_bottom_in, R.anim.invariant);
                            } else {
                                // Any other server error restores the button and shows the server
                                // message.
                                AnimatorHelper.restoreView(ivNext);
                                AnimatorHelper.stopRotate();
                                ivNext.setImageResource(R.drawable.btn_next);
                                Utils.showToast(context, errorMessage);
                            }
                        } else {
                            // With no error code, for example a failed connection, the button is
                            // restored without a toast.
                            if (ivNext != null) {
                                AnimatorHelper.restoreView(ivNext);
                                AnimatorHelper.stopRotate();
                                ivNext.setImageResource(R.drawable.btn_next);
                            }
                        }
                    }

                    @Override
                    public void onEnd() {
                        super.onEnd();
                        // Clears the in-flight flag after the request ends, on either outcome.
                        isRequest.set(false);
                    }
                });
    }

    /**
     * Handles the close, third-party login, protocol-link and background taps. Tapping the root
     * layout only hides the keyboard.
     */
    @OnClick({R.id.iv_close, R.id.iv_weixin, R.id.iv_weibo, R.id.tv_protocol, R.id.tv_qlogin, R.id.iv_qq, R.id.ll_parent})
    public void onClickView(View v) {
        switch (v.getId()) {
            case R.id.tv_protocol:
                WapActivity.startWapActivity(
                        context,
                        getString(R.string.user_protocol),
                        PROTOCOL,
                        true,
                        true
                );
                overridePendingTransition(R.anim.push_bottom_in, R.anim.invariant);
                break;
            case R.id.iv_close:
                // Close takes the same exit path as back: home page when PAGE_INTENT is pending,
                // otherwise RESULT_OK.
                finishWithResult();
                overridePendingTransition(0, R.anim.push_bottom_out);
                break;
            case R.id.ll_parent:
                SoftInputUtil.hideSoftInput(context);
                break;

            case R.id.iv_qq:
                mQQAuthorise.startAuthorise(context, new BaseOnAuthoriseListener() {
                    @Override
                    public void onComplete(AuthoriseInfo authoriseInfo) {
                        // Ignores a completion without data, or one that arrives while a QQ login
                        // is already pending. The first call to pass claims mBindQQ.
                        if (authoriseInfo.data == null || mBindQQ.getAndSet(true)) {
                            return;
                        }
                        if (authoriseInfo.data != null) {
                            // The authorise data is turned to text and parsed with Gson, and its
                            // access_token, openid and pf fields go to loginByQQ.
                            QQLoginInfo info = new Gson().fromJson(authoriseInfo.data.toString(), QQLoginInfo.class);
                            mUserRequest.loginByQQ(info.access_token, info.openid, info.pf, UserInfo.class, new SimpleResponseListener<UserInfo>() {
                                @Override
                                public void onResponse(UserInfo model) {
                                    mBindQQ.set(false);
                                    if (model.success() && model.result != null) {
                                        SharedPrefUtil.getInstance(context).putString("PKEY_USER_TOKEN", model.result.userToken);
                                        LoginState.saveUserInfo(context, model);
                                        LoginState.loginSuccess(context);
                                        reportLoginSuccessfully(context, pageTag, "QQ");
                                        finishWithResult();
                                    } else {
                                        Utils.showToast(context, model.responseMsg);
                                    }
                                }

                                @Override
                                public void onErrorResponse(String errorMessage, Throwable throwable) {
                                    super.onErrorResponse(errorMessage, throwable);
                                    // Released on error so a later QQ attempt can run.
                                    mBindQQ.set(false);
                                }
                            });
                        }
                    }
                });
                break;

            case R.id.iv_weixin:
                // Clears the quick-login flag before asking for WeChat auth. The login call itself
                // is made in receiver once an AUTH_SUCCESS_FROM_WX broadcast carries a code. The
                // toast appears only when wxLoginRequest returns true.
                LoginUtils.isQuickLogin = false;
                if (LoginUtils.wxLoginRequest(context)) {
                    Utils.showToast(context, getString(R.string.start_weixin));
                }
                break;

            case R.id.iv_weibo:
                // Unlike WeChat, this toast is shown before the request, whatever it returns.
                Utils.showToast(context, getString(R.string.start_weibo));
                LoginUtils.wbLoginRequest(mActivity, mWeiboAuthorise, new LoginUtils.OnAuthWeiboListener() {
                    @Override
                    public void onAuth(String token, String id) {
                        Utils.LogE("微博认证....");
                        // A repeated onAuth while a Weibo login is pending is dropped.
                        if (mBindWeibo.getAndSet(true)) {
                            return;
                        }
                        mUserRequest.loginByWeibo(token, id, UserInfo.class, new SimpleResponseListener<UserInfo>() {
                            @Override
                            public void onResponse(UserInfo model) {
                                mBindWeibo.set(false);
                                if (model.success() && model.result != null) {
                                    SharedPrefUtil.getInstance(context).putString("PKEY_USER_TOKEN", model.result.userToken);
                                    LoginState.saveUserInfo(context, model);
                                    LoginState.loginSuccess(context);
                                    reportLoginSuccessfully(context, pageTag, "Weibo");
                                    finishWithResult();
                                } else {
                                    Utils.showToast(context, model.responseMsg);
                                }
                            }

                            @Override
                            public void onErrorResponse(String errorMessage, Throwable throwable) {
                                super.onErrorResponse(errorMessage, throwable);
                                // Released on error so Weibo login can be retried.
                                mBindWeibo.set(false);
                            }
                        });
                    }
                });
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.push_bottom_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every result on to both authorise helpers, each only when non-null.
        super.onActivityResult(requestCode, resultCode, data);
        if (mQQAuthorise != null) {
            mQQAuthorise.onActivityResult(requestCode, resultCode, data);
        }
        if (mWeiboAuthorise != null) {
            mWeiboAuthorise.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in onCreate; the two calls must stay paired.
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        overridePendingTransition(0, R.anim.push_bottom_out);
    }

    @Override
    public void onBackPressed() {
        // Back goes through finishWithResult, so a pending PAGE_INTENT is still honoured when the
        // user leaves.
        finishWithResult();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default handling does not run as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void finishWithResult() {
        finishWithResult(false);
    }

    /**
     * With isOtherPage false and a pending PAGE_INTENT, the user goes to VersaHomeActivity
     * carrying it, and no result is set. Otherwise, or when another screen takes over, RESULT_OK
     * is returned with an empty intent. The screen is finished in both cases.
     */
    public void finishWithResult(boolean isOtherPage) {
        if (isOtherPage || pageIntent == null) {
            setResult(Activity.RESULT_OK, new Intent());
        } else {
            Intent intent = new Intent(LoginActivity.this, VersaHomeActivity.class);
            intent.putExtra("PAGE_INTENT", pageIntent);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onClose() {
        SoftInputUtil.hideSoftInput(context);
        finish();
    }
}
