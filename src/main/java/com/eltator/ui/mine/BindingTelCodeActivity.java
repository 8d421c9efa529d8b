/*
 * Second step of binding a phone number. It shows the number received in IKEY_TEL and asks the
 * server for a verification code straight away, under a running countdown. It then collects a
 * 4-digit code and a password of 6 to 16 characters. Save is enabled only when both inputs are
 * valid. Pressing it posts a BindPhoneReq, and on success it stores the returned user info and
 * returns to EditPersonalActivity. A failed code request stops the countdown so the user can ask
 * again.
 */
package com.eltator.ui.mine;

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
import com.telmetor.baseframework.utils.Utils;
import com.eltator.R;
import com.eltator.model.UserInfo;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.newnet.RxUtil;
import com.eltator.newnet.VersaSubscriberAdapter;
import com.eltator.newnet.model.BindPhoneReq;
import com.eltator.ui.login.CodeTimer;
import com.eltator.ui.login.LoginRequest;
import com.eltator.ui.login.NoSpaceInputFilter;
import com.eltator.util.StrUtils;

/**
 * 绑定/修改手机号
 */
public class BindingTelCodeActivity extends BaseEditActivity {

    private String tel;
    private CodeTimer codeTimer;
    private LoginRequest mLoginRequest;
    private UserInfo.Result mUserInfo;
    /**
     * isInput01 is set by the etInput02 watcher (the code) and isInput02 by the etInput03 watcher
     * (the password). Each watcher enables save only if the other flag is already true.
     */
    private boolean isInput01;
    private boolean isInput02;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoginRequest = new LoginRequest(context);
        ll_code.setVisibility(View.VISIBLE);
        vLine2.setVisibility(View.VISIBLE);
        tv_line_text.setVisibility(View.VISIBLE);

        ll_input03.setVisibility(View.VISIBLE);
        vLine3.setVisibility(View.VISIBLE);

        // The phone input row is hidden; the number is shown as text in tv_line_text instead.
        ll_input_01.setVisibility(View.GONE);
        vLine1.setVisibility(View.GONE);
        etInput01.setVisibility(View.GONE);

        Intent intent = getIntent();
        tel = intent.getStringExtra("IKEY_TEL");
        // Read once here; requestBindTel uses it to decide whether a password goes into the
        // request.
        mUserInfo = LoginState.getUserResultInfo(context);

        tv_line_text.setText(tel);
        tvTitle.setText(R.string.bind_tel);

        etInput02.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The code must be exactly 4 characters with no spaces; any shorter length disables save.
        etInput02.setFilters(new InputFilter[]{new NoSpaceInputFilter(), new InputFilter.LengthFilter(4)});
        etInput02.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() == 4) {
                    isInput01 = true;
                    if (isInput02) {
                        setSaveButton(true);
                    }
                } else {
                    isInput01 = false;
                    setSaveButton(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ll_input03.setVisibility(View.VISIBLE);
        etInput03.setFilters(new InputFilter[]{new NoSpaceInputFilter(), new InputFilter.LengthFilter(16)});
        StrUtils.setPasswordModel(etInput03);
        etInput03.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Accepts a password of 6 to 16 characters; the upper bound comes from the length
                // filter above.
                if (s != null && s.length() >=6) {
                    isInput02 = true;
                    if (isInput01) {
                        setSaveButton(true);
                    }
                } else {
                    isInput02 = false;
                    setSaveButton(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Each tap restarts the countdown and asks for a new code. The timer is created below,
        // before any tap can happen.
        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeTimer.start();
                requestCode();
            }
        });

        // The timer drives tvGetCode's countdown; it is started and the first code is requested as
        // soon as the screen opens.
        codeTimer = new CodeTimer(tvGetCode);
        codeTimer.setViewColorStyle(1);
        codeTimer.start();

        requestCode();

    }

    @Override
    public void OnClickSaveButton() {
        super.OnClickSaveButton();

        requestBindTel(tel, etInput02.getText().toString(), etInput03.getText().toString());
    }

    /**
     * 绑定/修改手机号
     */
    public void requestBindTel(String tel, String code, String password) {
        BindPhoneReq bindPhoneReq = new BindPhoneReq();
        bindPhoneReq.setMobileNo(tel);
        bindPhoneReq.setVerifyCode(code);
        // The password is sent only when no user info is stored or the stored account has no
        // password yet. Save still requires a password of 6 or more characters either way.
        if (mUserInfo == null || !mUserInfo.isPasswordSet) {
            bindPhoneReq.setPassword(password);
        }

        RetrofitInstance.getInstance().baseService.bindPhone(bindPhoneReq)
                .compose(RxUtil.applyScheduler())
                .subscribe(new VersaSubscriberAdapter<UserInfo>() {
                    @Override
                    public void onNext(UserInfo baseModel) {
                        super.onNext(baseModel);
                        if (baseModel.success()) {
                            LoginState.saveUserInfo(context, baseModel);
                            Intent intent = new Intent(context, EditPersonalActivity.class);
                            // CLEAR_TOP returns to an existing EditPersonalActivity and closes the
                            // screens stacked above it; finish closes this one.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            Utils.showToast(context, baseModel.responseMsg);
                        }
                    }
                });
    }

    /**
     * 获取电话验证码
     */
    public void requestCode() {
        mLoginRequest.requestCode("4", tel, null, BaseModel.class, new SimpleResponseListener<BaseModel>() {

            @Override
            public void onResponse(BaseModel response) {
                // A null or unsuccessful response cancels the countdown and calls onFinish
                // directly, so the timer's finish handling runs at once instead of after the
                // countdown. A toast appears only when there is a response message to show.
                if (response == null || !response.success()) {
                    codeTimer.cancel();
                    codeTimer.onFinish();
                    if (response != null) {
                        Utils.showToast(context, response.responseMsg);
                    }
                }
            }

            @Override
            public void onErrorResponse(String errorMsg, Throwable throwable) {
                super.onErrorResponse(errorMsg, throwable);
                // Network errors reset the timer the same way, after the listener's default error
                // handling.
                codeTimer.cancel();
                codeTimer.onFinish();
            }
        });

    }

}
