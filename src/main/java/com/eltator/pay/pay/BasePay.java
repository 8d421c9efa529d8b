package com.eltator.pay.pay;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.eltator.R;
import com.eltator.newnet.VersaSubscriberAdapter;
import com.eltator.pay.OnPayResultListener;
import com.eltator.pay.manager.ProManager;
import com.eltator.ui.mine.LoginState;
import com.eltator.util.PageUtils;
import com.telmetor.baseframework.model.BaseModel;
import com.telmetor.baseframework.utils.Utils;

import java.util.function.Consumer;

/**
 * What every payment way shares: the screen it pays from, the Pro page's listener, and the end of
 * a payment, where the server confirms the purchase and it becomes the signed-in account's, or
 * stays on this device until the user logs in.
 */
public abstract class BasePay<P, T> implements IPay<P, T> {
    protected Activity mActivity;
    protected OnPayResultListener mPayListener;

    public BasePay(Activity activity) {
        mActivity = activity;
    }

    /** The pay button is busy from here until the payment ends. */
    @Override
    public void pay(T data, OnPayResultListener listener) {
        mPayListener = listener;
        if (listener != null) {
            listener.banButton();
        }
        payInternal(data, listener);
    }

    public abstract void payInternal(T data, OnPayResultListener listener);

    /** The screen is gone: a payment that ends later tells nobody. */
    @Override
    public void destroy() {
        mPayListener = null;
    }

    @Override
    public void gotoLogin() {
        PageUtils.startLoginActivity(mActivity);
    }

    protected void resetPayButtonState() {
        if (mPayListener != null) {
            mPayListener.resetButtonState();
        }
    }

    protected void reportPayFail() {
        if (mPayListener != null) {
            mPayListener.onPayFail();
        }
    }

    /**
     * Has the server confirm the purchase: confirm sends it, with the subscriber that gets the
     * answer. Confirmed while signed in, the purchase is the account's and the payment succeeded;
     * confirmed while signed out, it stays on this device and the button asks for login, so it can
     * be bound. Refused, the payment failed. Either way the Pro state is read again.
     */
    protected void checkPaySuccessFunc(Consumer<VersaSubscriberAdapter> confirm, OnBindUserListener listener) {
        confirm.accept(new VersaSubscriberAdapter<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                boolean login = LoginState.isLogin(mActivity);
                if (login) {
                    listener.onBindSuccess();
                } else {
                    listener.onNeedLogin();
                }
                ProManager.getInstance().refreshVip();
                if (mPayListener != null) {
                    if (login) {
                        mPayListener.onPaySuccess();
                    } else {
                        mPayListener.setButtonReLogin();
                    }
                }
            }

            @Override
            public void onFailure(String msg, @Nullable String code, @Nullable Throwable e) {
                Utils.showToast(mActivity, R.string.pay_fail);
                resetPayButtonState();
                reportPayFail();
            }
        });
    }

    /** Where a confirmed purchase goes: to the signed-in account, or kept until a login. */
    public interface OnBindUserListener {
        void onBindSuccess();

        void onNeedLogin();
    }
}
