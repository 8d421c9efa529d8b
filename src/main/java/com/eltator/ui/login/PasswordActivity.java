/*
 * Password step of login: it shows the account from the IKEY_REG_OR_LOGIN_INFO extra, hides the
 * second input and the code button, and enables next once at least six characters are typed.
 * onClickNext hands the password to LoginRequest.requestLogin. Its listener resets the spinning
 * next button on failure and, on success, reports the login and uses onIntercepted to decide who
 * navigates. Back and finish both route through finishWithResult. That method opens
 * VersaHomeActivity with the passed PAGE_INTENT, unless it was told to finish only.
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

import com.telmetor.baseframework.utils.SoftInputUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.model.RegisterLoginInfo;
import com.eltator.model.UserInfo;
import com.eltator.push.PageIntent;
import com.eltator.ui.VersaHomeActivity;
import com.eltator.ui.helper.AnimatorHelper;
import com.eltator.util.StrUtils;

public class PasswordActivity extends BaseInputActivity {

    public static final String EDIT_USER_INFO_VISIBILITY = "EDIT_USER_INFO_VISIBILITY";
    // 显示 EditUserInfoActivity
    public static final int EDIT_USER_INFO_VISIBLE = 0;
    // 不显示 EditUserInfoActivity
    public static final int EDIT_USER_INFO_GONE = 1;

    private RegisterLoginInfo mRegisterLoginInfo;

    /**
     * A missing extra defaults to EDIT_USER_INFO_VISIBLE, so the profile editor may open after
     * login.
     */
    private int mEditUserInfoVisibility;

    private String tel;
    private String pageTag;
    /**
     * When non-null, leaving this screen normally goes to the home screen carrying it.
     */
    private PageIntent pageIntent;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pageTag = getIntent().getStringExtra("Login_Page_Tag");
        mEditUserInfoVisibility = getIntent().getIntExtra(EDIT_USER_INFO_VISIBILITY, EDIT_USER_INFO_VISIBLE);
        pageIntent = (PageIntent) getIntent().getSerializableExtra("PAGE_INTENT");

        mRegisterLoginInfo = (RegisterLoginInfo) getIntent().getSerializableExtra("IKEY_REG_OR_LOGIN_INFO");
        // The IKEY_REG_OR_LOGIN_INFO extra must be present; its tel is the account sent for login,
        // used as the email when isTel is false.
        tel = mRegisterLoginInfo.tel;

        ll_input_02.setVisibility(View.GONE);
        etInput02.setVisibility(View.GONE);
        mTvGetCode.setVisibility(View.GONE);
        v_line2.setVisibility(View.GONE);

        String desc = tel;
        // The country code prefix is shown only for international phone accounts; for example,
        // telCode "44" and tel "7000" give "+44 7000".
        if (mRegisterLoginInfo.isInternational && mRegisterLoginInfo.isTel) {
            desc = "+" + mRegisterLoginInfo.telCode + " " + tel;
        }

        tvHint.setText(String.format(getResources().getString(R.string.register_hint), desc));

        StrUtils.setPasswordModel(etInput01);
        etInput01.setHint(R.string.base_input_pwd);
        // Blocks single-space insertions and caps input at 16 characters, so next needs 6 to 16
        // characters.
        etInput01.setFilters(new InputFilter[] {new NoSpaceInputFilter(), new InputFilter.LengthFilter(16)});
        // Adding these two constants equals OR-ing them, because their bits do not overlap.
        etInput01.setInputType(InputType.TYPE_CLASS_TEXT+InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // 忘记密码
        tvProtocol.setText(R.string.forget_pwd);
        tvProtocol.getPaint().setUnderlineText(true);
        tvProtocol.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent(context, ForgetPasswordActivity.class);
                intent.putExtra("IKEY_REG_OR_LOGIN_INFO", mRegisterLoginInfo);
                if (pageIntent != null) {
                    intent.putExtra("PAGE_INTENT", pageIntent);
                }
                startActivity(intent);
                // Passing true skips the home launch, so the forgot-password screen simply
                // replaces this one.
                finishWithResult(true);
                overridePendingTransition(R.anim.push_bottom_in, R.anim.invariant);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        etInput01.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Six or more characters enable next; deleting below six disables it again.
                if (s != null && s.length() >= 6) {
                    updateCheck(true);
                } else {
                    updateCheck(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClickNext() {
        if (isNext) {
            SoftInputUtil.hideSoftInput(PasswordActivity.this);
            // Marks a request as in flight; both callbacks clear it.
            isRequest.set(true);
            final boolean editUserInfoVisible = mEditUserInfoVisibility == EDIT_USER_INFO_VISIBLE;
            mLoginRequest.requestLogin(editUserInfoVisible, mRegisterLoginInfo.isTel, tel, etInput01.getText().toString(),
                    new OnLoginRequestListener() {

                        @Override
                        public void onResponse(UserInfo response) {
                            isRequest.set(false);
                            if (!response.success()) {
                                // For response code USER_07 the typed password is also cleared
                                // before the button is reset.
                                if ("USER_07".equalsIgnoreCase(response.responseCode)) {
                                    etInput01.setText(null);
                                }
                                AnimatorHelper.restoreView(ivNext);
                                AnimatorHelper.stopRotate();
                                ivNext.setImageResource(R.drawable.btn_next);
                            }
                        }

                        @Override
                        public boolean onIntercepted() {
                            // LoginRequest calls this only after a successful login, so the report
                            // is made once per success.
                            LoginActivity.reportLoginSuccessfully(context, pageTag, "Phone");

                            // 跳转 首页
                            if (pageIntent != null) {
                                // When intercepting, this screen goes home with pageIntent itself,
                                // and LoginRequest skips its editor check and its own finish.
                                finishWithResult(false);
                                return true;
                            }
                            // Declining lets LoginRequest maybe open the profile editor and then
                            // call finish. That lands in finishWithResult(false) with no
                            // pageIntent, so the screen just closes.
                            return false;
                        }

                        @Override
                        public void onErrorResponse(String errMsg, Throwable e) {
                            super.onErrorResponse(errMsg, e);
                            isRequest.set(false);
                            AnimatorHelper.restoreView(ivNext);
                            AnimatorHelper.stopRotate();
                            ivNext.setImageResource(R.drawable.btn_next);
                        }
                    });
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult(false);
    }

    @Override
    public void finish() {
        // Overridden so every finish, including the one LoginRequest makes on success, goes
        // through the home-launch check.
        finishWithResult(false);
    }

    public void finishWithResult(boolean finishOnly) {
        // 跳转 首页
        if (!finishOnly && null != pageIntent) {
            Intent intent = new Intent(this, VersaHomeActivity.class);
            intent.putExtra("PAGE_INTENT", pageIntent);
            startActivity(intent);
        }
        // super.finish is required here, since calling finish would loop back into
        // finishWithResult.
        super.finish();
    }
}
