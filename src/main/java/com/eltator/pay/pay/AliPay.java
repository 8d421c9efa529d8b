/*
 * Runs an Alipay payment. payInternal asks the backend for an order, the returned order string is
 * paid through the Alipay PayTask on a background thread, and a success status is confirmed with
 * the backend through checkPaySuccessFunc. mAliPayModel and mSelectedProduct carry the current
 * order and product from the request callback into these later steps, so one payment runs at a
 * time. When confirmation reports that login is needed, the order is saved under PALIY with the
 * product's expiry days so that LocalOrderNote can return it later.
 */
package com.eltator.pay.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.alipay.sdk.app.PayTask;
import com.telmetor.baseframework.utils.Utils;
import com.telmetor.baseframework.utils.VersaExecutor;
import com.eltator.R;
import com.eltator.model.template.GsonInstance;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.newnet.RxUtil;
import com.eltator.newnet.VersaSubscriberAdapter;
import com.eltator.pay.OnPayResultListener;
import com.eltator.pay.note.LocalOrderNote;
import com.eltator.ui.mine.LoginState;
import com.eltator.ui.pro.model.AliPayModel;
import com.eltator.ui.pro.model.AliPayModelResult;
import com.eltator.ui.pro.model.ProductListModel;
import com.eltator.ui.pro.model.ProductModel;
import com.eltator.ui.pro.model.req.CheckGpReq;
import com.eltator.ui.pro.model.req.PayReq;

import java.util.Map;

/**
 * 支付宝支付
 */
public class AliPay extends BasePay<ProductListModel, ProductModel>{
    public static final String TAG = "AliPay";
    private AliPayModelResult mAliPayModel;
    private ProductModel mSelectedProduct;

    public AliPay(Activity activity) {
        super(activity);
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void init() {
        // 支付宝无需初始化
    }

    @Override
    public void payInternal(ProductModel data, OnPayResultListener listener) {
        // Cleared first so that doPay() pays nothing when the order request fails. The product is
        // kept for onNeedLogin.
        mAliPayModel = null;
        mPayListener = listener;
        mSelectedProduct = data;
        VersaSubscriberAdapter<AliPayModel> subscriber = new VersaSubscriberAdapter<AliPayModel>() {
            @Override
            public void onFailure(String errorCode, @Nullable String msg, @Nullable Throwable e) {
                super.onFailure(errorCode, msg, e);
                resetPayButtonState();
                // If the order request fails, the button is reset, the failure is reported and a
                // network toast is shown; doPay is never reached.
                reportPayFail();
                Utils.showToast(mActivity, R.string.net_has_problem_try_again_later);
            }

            @Override
            public void onSuccess(AliPayModel aliPayModelResult) {
                super.onSuccess(aliPayModelResult);
                Log.d(TAG, GsonInstance.INSTANCE.getRetrofitGson().toJson(aliPayModelResult));
                // getResult may be null, and doPay turns that into a failure.
                mAliPayModel = aliPayModelResult.getResult();
                doPay();
            }
        };

        // 获取订单数据
        if (LoginState.isLogin(mActivity)) {
            // Logged-in users get an order tied to their uid, and otherwise the uid is null; both
            // requests send the product id and the code "4".
            RetrofitInstance.getInstance().baseService.aliPayProFromUser(new PayReq(LoginState.getUid(mActivity), data.getProductId(), "4")).compose(RxUtil.applyScheduler()).subscribe(subscriber);
        } else {
            RetrofitInstance.getInstance().baseService.aliPayPro(new PayReq(null, data.getProductId(), "4")).compose(RxUtil.applyScheduler()).subscribe(subscriber);
        }
    }

    /**
     * 支付
     */
    private void doPay() {
        if (mAliPayModel == null) {
            resetPayButtonState();
            reportPayFail();
            return;
        }
        // payV2 blocks until the Alipay flow ends, so it has to run off the UI thread.
        VersaExecutor.background().execute(this::executeAliPay);
    }

    /**
     * 调用支付宝支付
     */
    private void executeAliPay() {
        PayTask alipay = new PayTask(mActivity);
        // Passing true asks the SDK to show its own loading indicator.
        Map<String, String> result = alipay.payV2(mAliPayModel.getOrderString(), true);
        PayResult payResult = new PayResult(result);
        Log.i(TAG, payResult.toString());
        String resultStatus = payResult.getResultStatus();
        // Only the status "9000" leads to backend confirmation; any other value shows a failure
        // toast and reports the failure.
        switch (resultStatus) {
            case "9000":
                checkPaySuccess(payResult.getResult());
                break;
            default:
                payFail();
                reportPayFail();
        }
        // The button is reset on the UI thread after either branch, while the backend confirmation
        // may still be running.
        VersaExecutor.uiThread().execute(this::resetPayButtonState);
    }

    private void payFail() {
        Utils.showToast(mActivity, "支付失败");
    }

    /**
     * 支付成功,通知后台
     * @param outTradeNo 第三方订单号
     */
    private void checkPaySuccess(String outTradeNo) {
        // checkPaySuccessFunc is handed a function that, given a subscriber, sends the
        // confirmation request to it; onBindSuccess does nothing here.
        checkPaySuccessFunc(vsa -> confirmPaySuccess(outTradeNo, vsa), new OnBindUserListener() {
            @Override
            public void onBindSuccess() {
            }

            @Override
            public void onNeedLogin() {
                // Saved under the key that LocalOrderNote reads as its second list, using the
                // backend order id and not the Alipay result.
                LocalOrderNote.waitForBind(mActivity, mAliPayModel.getOrderId(), mSelectedProduct.getExpireDay(), "PALIY");
            }
        });
    }

    /**
     * 支付成功确认
     * @param out_trade_no 第三方订单号
     * @param vsa 结果回调
     */
    private void confirmPaySuccess(String out_trade_no, VersaSubscriberAdapter vsa) {
        // 验证支付成功
        RetrofitInstance.getInstance().baseService.gpPaySuccess(new CheckGpReq(
                mAliPayModel.getOrderId(), out_trade_no, null, null, null, null, null
        )).compose(RxUtil.applyScheduler()).subscribe(vsa);
    }


    public class PayResult {
        private String resultStatus;
        private String result;
        private String memo;

        /**
         * Copies only the resultStatus, result and memo keys and ignores any other key; a null map
         * leaves all three fields null.
         */
        public PayResult(Map<String, String> rawResult) {
            if (rawResult == null) {
                return;
            }
            for (String key : rawResult.keySet()) {
                if (TextUtils.equals(key, "resultStatus")) {
                    resultStatus = rawResult.get(key);
                } else if (TextUtils.equals(key, "result")) {
                    result = rawResult.get(key);
                } else if (TextUtils.equals(key, "memo")) {
                    memo = rawResult.get(key);
                }
            }
        }

        public String getMemo() {
            return memo;
        }

        public String getResult() {
            return result;
        }

        public String getResultStatus() {
            return resultStatus;
        }

        @Override
        public String toString() {
            return "resultStatus={" + resultStatus + "};" + "memo={"
                    + memo + "};result={" + result + "}";
        }

    }
}
