/*
 * Runs the password-reset step for the account held in the launching intent's RegisterLoginInfo.
 * On open it asks the server to send a verification code, then collects a 4-digit code and a new
 * password of 6 to 16 characters. Two text watchers keep mInput01 and mInput02 in step and turn
 * the next button on only when both fields are valid. Next sends the code and new password as a
 * reset request; on success isModifyPwd is set and login runs with the new password. Leaving
 * without a login reopens VersaHomeActivity with pageIntent when one was passed in.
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
import com.telmetor.baseframework.utils.Utils;
import com.eltator.R;
import com.eltator.model.RegisterLoginInfo;
import com.eltator.model.UserInfo;
import com.eltator.push.PageIntent;
import com.eltator.ui.VersaHomeActivity;
import com.eltator.ui.helper.AnimatorHelper;
import com.eltator.util.StrUtils;

public class ForgetPasswordActivity extends BaseInputActivity {

  private RegisterLoginInfo mRegisterLoginInfo;
  private String tel;
  /**
   * Countdown on the get-code button, recreated on every code request. It is cancelled and then
   * finished when the request fails or the screen is destroyed, so its end handling runs at once.
   */
  private CodeTimer codeTimer;
  /**
   * Validity of the code field (exactly 4 characters) and of the password field (6 or more). Each
   * watcher reads the other field's flag before enabling the button.
   */
  private boolean mInput01;
  private boolean mInput02;
  /**
   * Destination passed on to VersaHomeActivity when the screen closes without a login; it is null
   * when the launching intent carried none.
   */
  private PageIntent pageIntent;
  private boolean isModifyPwd;

  {
    // Stays false until the reset request succeeds. After that, onClickNext retries only the login
    // with the new password.
    isModifyPwd = false;
  }

  @Override public void finish() {
    finishWithResult(false);
  }

  /**
   * With isLogin false and a pageIntent present, VersaHomeActivity is started before this screen
   * closes, so the forwarded page is kept. Both finish and back come here with false.
   */
  public void finishWithResult(boolean isLogin) {
    if (!isLogin && pageIntent != null){
      Intent intent = new Intent(this,VersaHomeActivity.class);
      intent.putExtra("PAGE_INTENT",pageIntent);
      startActivity(intent);
    }
    super.finish();
  }

  public void login(String tel, String pwd) {
    // mRegisterLoginInfo.isTel tells the login request what kind of identifier tel holds. On an
    // error the next button's animation is undone so it can be pressed again.
    mLoginRequest.requestLogin(true, mRegisterLoginInfo.isTel, tel, pwd,
        new OnLoginRequestListener() {

          @Override
          public void onErrorResponse(String errorMsg, Throwable throwable) {
            super.onErrorResponse(errorMsg, throwable);

            AnimatorHelper.restoreView(ivNext);
            AnimatorHelper.stopRotate();
            ivNext.setImageResource(R.drawable.btn_next);
          }

          @Override
          public boolean onIntercepted() {
            // When a page is waiting, the screen closes toward VersaHomeActivity and true is
            // returned to mark the event as handled.
            if (pageIntent != null){
              finishWithResult(false);
              return true;
            }
            return false;
          }

          @Override
          public void onResponse(UserInfo response) {
            // The busy flag is cleared here. On success the button is left in its animated state.
            isRequest.set(false);
            boolean success = response.success();
            if (!success) {
              AnimatorHelper.restoreView(ivNext);
              AnimatorHelper.stopRotate();
              ivNext.setImageResource(R.drawable.btn_next);
            }
          }
        });
  }

  @Override public void onBackPressed() {
    finishWithResult(false);
  }

  @Override public void onClickCode() {
    // A fresh timer starts before the request so the countdown begins at once. The request sends
    // type "3" with the number and its telCode.
    codeTimer = new CodeTimer(mTvGetCode);
    codeTimer.start();
    mLoginRequest.requestCode("3", tel, mRegisterLoginInfo.telCode, BaseModel.class,
        new SimpleResponseListener<BaseModel>() {
          @Override public void onErrorResponse(String errorMsg, Throwable throwable) {
            super.onErrorResponse(errorMsg, throwable);

            // Calling cancel and then onFinish stops the countdown and runs its end handling right
            // away, so the user can ask for a code again.
            codeTimer.cancel();
            codeTimer.onFinish();
          }

          @Override public void onResponse(BaseModel response) {
            // A null response also counts as a failure, but only a non-null one has a message to
            // show.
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

  @Override public void onClickNext() {
    // The click does nothing until isNext is set.
    if (!isNext) {
      return;
    }
    final String newPwd = etInput02.getText().toString();
    // The screen is marked busy before either request path runs.
    isRequest.set(true);
    // After a successful reset, a retry goes straight to login, so the reset request is not sent a
    // second time.
    if (isModifyPwd){
      login(tel,newPwd);
    }else {
      mLoginRequest.requestForgetOrResetPassword(mRegisterLoginInfo.isTel, tel,
          etInput01.getText().toString(), newPwd, BaseModel.class,
          new SimpleResponseListener<BaseModel>() {
            @Override public void onErrorResponse(String errorMsg, Throwable throwable) {
              super.onErrorResponse(errorMsg, throwable);
              AnimatorHelper.restoreView(ivNext);
              AnimatorHelper.stopRotate();
              isRequest.set(false);
              ivNext.setImageResource(R.drawable.btn_next);
            }

            @Override public void onResponse(BaseModel response) {
              isRequest.set(false);
              if (response != null && response.success()) {
                // This is set before login, so if the login fails the next press repeats only the
                // login.
                isModifyPwd = true;
                login(tel,newPwd);
              } else {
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

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    pageIntent = (PageIntent) getIntent().getSerializableExtra("PAGE_INTENT");

    // The launching intent must carry this extra. tel is read from it straight away, so onCreate
    // fails without it.
    mRegisterLoginInfo =
        (RegisterLoginInfo) getIntent().getSerializableExtra("IKEY_REG_OR_LOGIN_INFO");
    tel = mRegisterLoginInfo.tel;

    tv_forget_title.setVisibility(View.VISIBLE);
    iv_versa.setVisibility(View.GONE);
    tvProtocol.setVisibility(View.GONE);

    tvHint.setText(String.format(getResources().getString(R.string.input_code_hint), tel));
    etInput01.setInputType(InputType.TYPE_CLASS_NUMBER);
    // Code field takes digits only, with no spaces and at most 4 characters, matching the exact
    // length of 4 that the watcher requires.
    etInput01.setFilters(
        new InputFilter[] { new NoSpaceInputFilter(), new InputFilter.LengthFilter(4) });
    StrUtils.setPasswordModel(etInput02);

    etInput01.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The button is switched off first and turned back on only when both fields pass. For
        // example, typing the fourth digit while the password has 6 or more characters leaves it
        // on; deleting a digit leaves it off.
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

      @Override public void afterTextChanged(Editable s) {

      }
    });
    etInput02.setHint(R.string.set_new_pwd);
    // Password field takes no spaces and up to 16 characters; the watcher requires at least 6.
    etInput02.setFilters(
        new InputFilter[] { new NoSpaceInputFilter(), new InputFilter.LengthFilter(16) });
    etInput02.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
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

      @Override public void afterTextChanged(Editable s) {

      }
    });
    // The code is requested as soon as the screen opens, without waiting for a tap.
    onClickCode();
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // codeTimer is null if no code was ever requested. Otherwise the countdown is stopped so it
    // does not outlive the screen.
    if (codeTimer != null) {
      codeTimer.cancel();
      codeTimer.onFinish();
    }
  }
}
