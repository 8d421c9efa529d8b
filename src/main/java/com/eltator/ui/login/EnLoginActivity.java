/*
 * Login screen that shows either a domestic layout or an international one. The international
 * layout offers phone or email entry, an area code picker, and Facebook, Twitter and Instagram
 * sign-in. initView picks the layout from InternationalUtils and, for the international case,
 * creates the three authorisers. onActivityResult forwards each result to those authorisers and
 * separately reads an area code returned by LoginRegionActivity. A social tap starts that
 * provider's authorisation and sends the resulting credentials to the matching UserRequest login
 * call. One AtomicBoolean per provider keeps at most one request outstanding per provider. A
 * successful response goes to dealLoginSuccess.
 */
package com.eltator.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmetor.baseframework.net.SimpleResponseListener;
import com.telmetor.baseframework.utils.SoftInputUtil;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.eltator.R;
import com.eltator.base.activity.BaseActivity;
import com.eltator.model.UserInfo;
import com.eltator.ui.login.auth.AuthError;
import com.eltator.ui.login.auth.AuthoriseInfo;
import com.eltator.ui.login.auth.BaseOnAuthoriseListener;
import com.eltator.ui.login.auth.FaceBookAuthorise;
import com.eltator.ui.login.auth.InstagramAuthorise;
import com.eltator.ui.login.auth.OnAuthoriseListener;
import com.eltator.ui.login.auth.TwitterAuthorise;
import com.eltator.ui.mine.UserRequest;
import com.eltator.util.InternationalUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 国际版登录页面
 */
public class EnLoginActivity extends BaseActivity {

    @BindView(R.id.layout_all_login)
    View mAllLogin;

    @BindView(R.id.et_tel)
    EditText mEditContent;
    /**
     * Created in initView and used by all three social login paths.
     */
    public UserRequest mUserRequest;
    @BindView(R.id.ll_login_group)
    View mLoginGroup;
    @BindView(R.id.ll_login_en_group)
    View mEnGroup;
    @BindView(R.id.iv_tel_email)
    ImageView mTelEmail;
    @BindView(R.id.iv_facebk)
    View mFaceBookLogin;
    @BindView(R.id.iv_twitter)
    View mTwitterLogin;
    @BindView(R.id.iv_ins)
    View mInsLogin;
    @BindView(R.id.tv_area_code)
    TextView mTelHeadCode;

    @BindView(R.id.login_button)
    TwitterLoginButton mTwitterLoginButton;

    /**
     * Created only in initInternationalView, so these stay null on the domestic layout.
     * onActivityResult checks for null before forwarding.
     */
    private FaceBookAuthorise mFaceBookAuthorise;
    private TwitterAuthorise mTwitterAuthorise;
    private InstagramAuthorise mInstagramAuthorise;

    /**
     * True while the field takes a phone number. Each tel/email toggle flips it.
     */
    public boolean isTelInput = true;
    public boolean isInternational = false;

    /**
     * getAndSet(true) raises a flag when its provider's request starts, and the response or error
     * handler clears it. Authorisation callbacks that arrive while a request is outstanding are
     * dropped.
     */
    private AtomicBoolean mBindFacebook = new AtomicBoolean(false);
    private AtomicBoolean mBindTwitter = new AtomicBoolean(false);
    private AtomicBoolean mBindInstagram = new AtomicBoolean(false);
    /**
     * 当前选择的区号
     */
    public String isoCode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        initView();
        // Runs after initView on both layouts. The label is "+" followed by the default region's
        // code; for example, a code of "44" reads "+44".
        initTelCode();
    }

    private void initTelCode() {
        isoCode = InternationalUtils.getSelectByDefaultRegion(getApplicationContext()).isoCode;
        mTelHeadCode.setText("+" + isoCode);
    }


    /**
     * The domestic layout hides the tel/email toggle, the international group, the area code and
     * the Twitter button. It shows only mLoginGroup and creates no authorisers.
     */
    public void initChinaView() {
        mTelEmail.setVisibility(View.GONE);
        mEnGroup.setVisibility(View.GONE);
        mTelHeadCode.setVisibility(View.GONE);
        mLoginGroup.setVisibility(View.VISIBLE);
        mTwitterLoginButton.setVisibility(View.GONE);
    }

    public void initInternationalView() {
        mTelEmail.setVisibility(View.VISIBLE);
        mEnGroup.setVisibility(View.VISIBLE);
        mTelHeadCode.setVisibility(View.VISIBLE);
        mTwitterLoginButton.setVisibility(View.VISIBLE);
        mLoginGroup.setVisibility(View.GONE);

        // The Facebook authoriser gets the activity through initAuthorise right after it is
        // created. The Twitter authoriser is built around mTwitterLoginButton.
        mFaceBookAuthorise = new FaceBookAuthorise();
        mFaceBookAuthorise.initAuthorise(this);
        mTwitterAuthorise = new TwitterAuthorise(mTwitterLoginButton);
        mInstagramAuthorise = new InstagramAuthorise();
    }


    public void initView() {
        mUserRequest = new UserRequest(context);
        isInternational = InternationalUtils.isInternational(context);
        if (isInternational) {
            initInternationalView();
        } else {
            initChinaView();
        }
    }

    /**
     * Results are forwarded to all three authorisers without filtering by requestCode, before the
     * region result is checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isInternational) {
            if (mFaceBookAuthorise != null) {
                mFaceBookAuthorise.onActivityResult(requestCode, resultCode, data);
            }

            if (mTwitterAuthorise != null) {
                mTwitterAuthorise.onActivityResult(requestCode, resultCode, data);
            }

            if (mInstagramAuthorise != null) {
                mInstagramAuthorise.onActivityResult(requestCode, resultCode, data);
            }
        }
        // Accepted only with RESULT_OK and REGION_CODE. An empty or missing "IKEY_REGION_CODE"
        // extra keeps the previous code; for example, "81" makes the label "+81".
        if (resultCode == Activity.RESULT_OK && requestCode == LoginRegionActivity.REGION_CODE) {
            String region = data.getStringExtra("IKEY_REGION_CODE");
            if (!TextUtils.isEmpty(region)) {
                isoCode = region;
                mTelHeadCode.setText("+" + isoCode);
            }
        }
    }


    /**
     * The ids of the five clickable views are listed here. EnLoginActivity_ViewBinding wires the
     * five clickable views to this method, which dispatches on the view id.
     */
    @OnClick({R.id.iv_facebk, R.id.iv_twitter, R.id.iv_ins, R.id.iv_tel_email, R.id.tv_area_code})
    public void onClickInternationalView(View view) {
        // The bindings in EnLoginActivity_ViewBinding route the five clickable views here.
        switch (view.getId()) {
            case R.id.iv_facebk:
                mFaceBookAuthorise.startAuthorise(mActivity, new BaseOnAuthoriseListener() {
                    @Override
                    public void onComplete(AuthoriseInfo info) {
                        // For Facebook, info.data is cast to a String token. The Twitter path
                        // expects a TwitterSession, and the Instagram path expects a String access
                        // token.
                        String token = (String) info.data;
                        // getAndSet returns the old value. If a Facebook login is already
                        // outstanding, this callback returns at once. Otherwise the flag stays
                        // true until one of the handlers below clears it.
                        if (mBindFacebook.getAndSet(true)) {
                            return;
                        }

                        mUserRequest.loginByFacebook(token, UserInfo.class, new SimpleResponseListener<UserInfo>() {

                            @Override
                            public void onErrorResponse(String errorMessage, Throwable throwable) {
                                super.onErrorResponse(errorMessage, throwable);
                                // Clearing the flag on error lets the user retry Facebook login.
                                mBindFacebook.set(false);
                            }

                            @Override
                            public void onResponse(UserInfo response) {
                                mBindFacebook.set(false);
                                mUserRequest.dealLoginSuccess(context, response);
                            }
                        });
                    }
                });
                break;
            case R.id.iv_twitter:
                mTwitterAuthorise.startAuthorise(mActivity, new OnAuthoriseListener() {
                    @Override
                    public void onComplete(AuthoriseInfo info) {
                        // The token, secret and numeric user id are read from the session. The id
                        // is sent as a decimal string; for example, 12345 becomes "12345".
                        TwitterSession twitterSession = (TwitterSession) info.data;
                        TwitterAuthToken twitterAuthToken = twitterSession.getAuthToken();
                        String token = twitterAuthToken.token;
                        String secret = twitterAuthToken.secret;
                        long twitterUserId = twitterSession.getUserId();
                        if (mBindTwitter.getAndSet(true)) {
                            return;
                        }

                        mUserRequest.loginByTwitter(token, "" + twitterUserId, secret, UserInfo.class, new SimpleResponseListener<UserInfo>() {
                            @Override
                            public void onErrorResponse(String errorMessage, Throwable throwable) {
                                super.onErrorResponse(errorMessage, throwable);
                                mBindTwitter.set(false);
                            }

                            @Override
                            public void onResponse(UserInfo response) {
                                mBindTwitter.set(false);
                                mUserRequest.dealLoginSuccess(context, response);
                            }
                        });
                    }

                    // Cancel and error do nothing. mBindTwitter is untouched, since it is raised
                    // only after a session arrives.
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(AuthError error) {

                    }
                });
                break;
            case R.id.iv_ins:
                // Same pattern as Facebook, with an access token and its own flag.
                mInstagramAuthorise.startAuthorise(mActivity, new BaseOnAuthoriseListener() {
                    @Override
                    public void onComplete(AuthoriseInfo info) {
                        String accessToken = (String) info.data;
                        if (mBindInstagram.getAndSet(true)) {
                            return;
                        }

                        mUserRequest.loginByInstagram(accessToken, UserInfo.class, new SimpleResponseListener<UserInfo>() {
                            @Override
                            public void onErrorResponse(String errorMessage, Throwable throwable) {
                                super.onErrorResponse(errorMessage, throwable);
                                mBindInstagram.set(false);
                            }

                            @Override
                            public void onResponse(UserInfo response) {
                                mBindInstagram.set(false);
                                mUserRequest.dealLoginSuccess(context, response);
                            }
                        });
                    }

                });
                break;
            case R.id.iv_tel_email:
                // Clears the text and switches the hint, keyboard type, area code visibility and
                // toggle icon, then flips isTelInput. Email mode shows btn_phonew, and phone mode
                // shows btn_mailw.
                if (isTelInput) {
                    mEditContent.setText(null);
                    mEditContent.setHint(R.string.input_email);
                    mEditContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    mTelHeadCode.setVisibility(View.GONE);
                    mTelEmail.setImageResource(R.drawable.btn_phonew);
                } else {
                    mEditContent.setText(null);
                    mEditContent.setHint(R.string.input_tel);
                    mEditContent.setInputType(InputType.TYPE_CLASS_NUMBER);
                    mTelHeadCode.setVisibility(View.VISIBLE);
                    mTelEmail.setImageResource(R.drawable.btn_mailw);
                }
                isTelInput = !isTelInput;
                break;
            case R.id.tv_area_code:
                // Hides the keyboard before opening the region picker. Its answer comes back in
                // onActivityResult under REGION_CODE.
                SoftInputUtil.hideSoftInput(context);
                Intent intent = new Intent(context, LoginRegionActivity.class);
                startActivityForResult(intent, LoginRegionActivity.REGION_CODE);
                overridePendingTransition(R.anim.push_bottom_in, R.anim.invariant);
                break;
        }
    }
}
