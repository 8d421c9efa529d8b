/*
 * Verification-code step for new accounts: on creation it requests a code and starts a countdown.
 * It then collects a four-digit code and a password of 6 to 16 characters, enabling next only when
 * both are valid. onClickNext sends both to LoginRequest.requestLoginOrRegister with its own
 * listener. On success that listener saves the user info and token, marks and reports the login,
 * and may open EditUserInfoActivity with the PAGE_INTENT extra. Leaving by back or finish goes
 * through finishWithResult, which launches the home screen with pageIntent unless finishing only.
 */
package com.eltator.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.Nullable;

import com.telmetor.baseframework.model.BaseModel;
import com.telmetor.baseframework.net.SimpleResponseListener;
import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.telmetor.baseframework.utils.Utils;
import com.eltator.R;
import com.eltator.model.RegisterLoginInfo;
import com.eltator.model.UserInfo;
import com.eltator.push.PageIntent;
import com.eltator.ui.VersaHomeActivity;
import com.eltator.ui.helper.AnimatorHelper;
import com.eltator.ui.mine.EditUserInfoActivity;
import com.eltator.ui.mine.LoginState;
import com.eltator.util.StrUtils;

public class RegisterActivity extends BaseInputActivity {

    public static final String EDIT_USER_INFO_VISIBILITY = "EDIT_USER_INFO_VISIBILITY";
    // 显示 EditUserInfoActivity
    public static final int EDIT_USER_INFO_VISIBLE = 0;
    // 不显示 EditUserInfoActivity
    public static final int EDIT_USER_INFO_GONE = 1;

    /**
     * Overwritten from the intent in onCreate, with the same default kept when the extra is
     * missing.
     */
    private int mEditUserInfoVisibility = EDIT_USER_INFO_VISIBLE;

    /**
     * Replaced on each code request and cancelled in onDestroy.
     */
    private CodeTimer codeTimer;
    private RegisterLoginInfo mRegisterLoginInfo;
    private String tel;
    /**
     * True when the code field holds exactly four characters; read by the password watcher.
     */
    private boolean mInput01;
    /**
     * True when the password field holds at least six characters; read by the code watcher.
     */
    private boolean mInput02;

    private String pageTag;

    private PageIntent pageIntent;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pageTag = getIntent().getStringExtra("Login_Page_Tag");
        mEditUserInfoVisibility = getIntent().getIntExtra(EDIT_USER_INFO_VISIBILITY, EDIT_USER_INFO_VISIBLE);
        pageIntent = (PageIntent) getIntent().getSerializableExtra("PAGE_INTENT");

        mRegisterLoginInfo = (RegisterLoginInfo) getIntent().getSerializableExtra("IKEY_REG_OR_LOGIN_INFO");
        tel = mRegisterLoginInfo.tel;
        // International phones show "+code tel", international emails show the email, and all
        // other accounts show tel alone.
        if (mRegisterLoginInfo.isInternational) {
            if (mRegisterLoginInfo.isTel) {
                String desc = "+" + mRegisterLoginInfo.telCode + " " + tel;
                tvHint.setText(String.format(getResources().getString(R.string.tel_hint), desc));
            } else {
                String desc = mRegisterLoginInfo.email;
                tvHint.setText(String.format(getResources().getString(R.string.tel_hint), desc));
            }
        } else {
            tvHint.setText(String.format(getResources().getString(R.string.tel_hint), tel));
        }
        tvProtocol.setVisibility(View.GONE);
        // The numeric keyboard and the four-character limit match the exact-length check in the
        // watcher below.
        etInput01.setInputType(InputType.TYPE_CLASS_NUMBER);
        etInput01.setFilters(new InputFilter[] {new NoSpaceInputFilter(), new InputFilter.LengthFilter(4)});
        etInput01.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Disables first, then re-enables only if both fields pass. For example, code
                // "1234" with password "abc" leaves mInput02 false, so next stays disabled.
                updateCheck(false);
                if (s != null && s.length() == 4) {
                    mInput01 = true;
                    if (mInput02) {
                        updateCheck(true);
                    }
                } else {
                    mInput01 = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        StrUtils.setPasswordModel(etInput02);
        // Same rules as the password step: no single-space insertions and at most 16 characters.
        etInput02.setFilters(new InputFilter[] {new NoSpaceInputFilter(), new InputFilter.LengthFilter(16)});
        etInput02.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateCheck(false);
                if (s != null && s.length() >= 6) {
                    mInput02 = true;
                    if (mInput01) {
                        updateCheck(true);
                    }
                } else {
                    mInput02 = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // A code is requested as soon as the screen opens, without a tap.
        onClickCode();
    }

    @Override
    public void onClickCode() {
        // The countdown starts before the request, so it runs while the call is pending.
        codeTimer = new CodeTimer(mTvGetCode);
        codeTimer.start();
        // Uses account type "2"; telCode is passed as the ISO code, and LoginRequest leaves it out
        // when empty.
        mLoginRequest.requestCode("2", tel, mRegisterLoginInfo.telCode, BaseModel.class, new SimpleResponseListener<BaseModel>() {
            @Override
            public void onErrorResponse(String errMsg, Throwable e) {
                super.onErrorResponse(errMsg, e);
                // On failure the timer is cancelled and its finish step is run at once, ending the
                // countdown early.
                codeTimer.cancel();
                codeTimer.onFinish();
            }

            @Override
            public void onResponse(BaseModel response) {
                // A null response also ends the countdown, but only a non-null one has a message
                // to toast.
                if (response == null || !response.success()) {
                    codeTimer.cancel();
                    codeTimer.onFinish();
                    if (response != null) {
                        Utils.showToast(context, response.responseMsg);
                    }
                }
            }
        });
    }

    @Override
    public void onClickNext() {
        if (isNext) {
            // The code is trimmed but the password is passed as typed; a non-empty code makes
            // LoginRequest include it in the request.
            mLoginRequest.requestLoginOrRegister(mRegisterLoginInfo.isTel, tel, etInput01.getText().toString().trim(), etInput02.getText().toString(), UserInfo.class,
                    new SimpleResponseListener<UserInfo>() {
                        @Override
                        public void onErrorResponse(String errMsg, Throwable e) {
                            super.onErrorResponse(errMsg, e);
                            isRequest.set(false);
                            AnimatorHelper.restoreView(ivNext);
                            AnimatorHelper.stopRotate();
                            ivNext.setImageResource(R.drawable.btn_next);
                        }

                        @Override
                        public void onResponse(UserInfo response) {
                            isRequest.set(false);
                            // Success is handled here rather than through requestLogin, so the
                            // token, the login state and the "NewPhone" report are all done in
                            // this callback.
                            if (response != null && response.success()) {
                                LoginState.saveUserInfo(context, response);
                                // 保存token
                                if (response.result != null) {
                                    SharedPrefUtil.getInstance(context).putString("PKEY_USER_TOKEN", response.result.userToken);
                                }
                                LoginState.loginSuccess(context);
                                LoginActivity.reportLoginSuccessfully(context, pageTag, "NewPhone");

                                if (mEditUserInfoVisibility == EDIT_USER_INFO_VISIBLE) {
                                    // pageIntent is forwarded to the editor only when the editor
                                    // is opened.
                                    Intent intent = new Intent(context, EditUserInfoActivity.class);
                                    if (pageIntent != null) {
                                        intent.putExtra("PAGE_INTENT", pageIntent);
                                    }
                                    context.startActivity(intent);
                                }
                                // Passing true when the editor opened skips the home launch and
                                // leaves pageIntent with the editor; otherwise home opens if
                                // pageIntent exists.
                                finishWithResult(mEditUserInfoVisibility == EDIT_USER_INFO_VISIBLE);
                                overridePendingTransition(R.anim.push_bottom_in, R.anim.invariant);
                            } else {
                                // On failure the next button is restored, and the server message
                                // is shown when there is one.
                                AnimatorHelper.restoreView(ivNext);
                                AnimatorHelper.stopRotate();
                                ivNext.setImageResource(R.drawable.btn_next);
                                if (response != null) {
                                    Utils.showToast(context, response.responseMsg);
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (codeTimer != null) {
            // Cancels any running countdown and runs its finish step when the screen is destroyed.
            codeTimer.cancel();
            codeTimer.onFinish();
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult(false);
    }

    @Override
    public void finish() {
        // Routes every finish through the home-launch check.
        finishWithResult(false);
    }

    public void finishWithResult(boolean finishOnly) {
        // 跳转 首页
        if (!finishOnly && null != pageIntent) {
            Intent intent = new Intent(this, VersaHomeActivity.class);
            intent.putExtra("PAGE_INTENT", pageIntent);
            startActivity(intent);
        }
        // Must call super.finish, because finish itself redirects here.
        super.finish();
    }
}
