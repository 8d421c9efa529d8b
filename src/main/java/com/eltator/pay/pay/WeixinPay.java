/*
 * Pays for a product through the WeChat SDK: init registers the app with WeChat, then each pay
 * asks the server, for the signed-in user or a guest, to open an order and hands the returned
 * fields to WeChat. Every failure before WeChat takes over resets the button and reports a failed
 * payment; once WeChat has the request, this class hears nothing more of it.
 */
package com.eltator.pay.pay;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.eltator.R;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.newnet.RxUtil;
import com.eltator.newnet.VersaSubscriberAdapter;
import com.eltator.pay.OnPayResultListener;
import com.eltator.pay.log.PLog;
import com.eltator.ui.mine.LoginState;
import com.eltator.ui.pro.model.ProductListModel;
import com.eltator.ui.pro.model.ProductModel;
import com.eltator.ui.pro.model.WxPayModel;
import com.eltator.ui.pro.model.WxPayModelResult;
import com.eltator.ui.pro.model.req.PayReq;
import com.telmetor.baseframework.utils.Constant;
import com.telmetor.baseframework.utils.Utils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat Pay: the server opens an order signed for the WeChat SDK, and WeChat pays it. A phone
 * without WeChat has nothing to pay with, and the payment ends there.
 */
public class WeixinPay extends BasePay<ProductListModel, ProductModel> {
    /**
     * Created in init, so init must run before any payment.
     */
    private IWXAPI mApi;

    public WeixinPay(Activity activity) {
        super(activity);
    }

    @Override
    public void init() {
        mApi = WXAPIFactory.createWXAPI(mActivity, Constant.APP_ID, false);
        mApi.registerApp(Constant.APP_ID);
    }

    @Override
    public void resume() {
    }

    @Override
    public void payInternal(ProductModel data, OnPayResultListener listener) {
        // Checked before the server is asked, so no order is opened on a phone that cannot pay it.
        if (!mApi.isWXAppInstalled()) {
            PLog.log("微信未安装");
            Utils.showToast(mActivity, mActivity.getString(R.string.app_not_installed, mActivity.getString(R.string.wechat)));
            resetPayButtonState();
            reportPayFail();
            return;
        }
        VersaSubscriberAdapter<WxPayModel> subscriber = new VersaSubscriberAdapter<WxPayModel>() {
            @Override
            public void onFailure(String msg, @Nullable String code, @Nullable Throwable e) {
                // A failed request opens no order, so the payment ends at once.
                resetPayButtonState();
                reportPayFail();
                Utils.showToast(mActivity, R.string.net_has_problem_try_again_later);
            }

            @Override
            public void onSuccess(WxPayModel model) {
                // A missing order, or false from sendReq meaning the request did not reach WeChat,
                // ends the payment here; when it goes through, the button stays busy.
                if (model.getResult() == null || !mApi.sendReq(toPayReq(model.getResult()))) {
                    resetPayButtonState();
                    reportPayFail();
                }
            }
        };
        // A signed-in payment names the user's id; a guest's carries none.
        if (LoginState.isLogin(mActivity)) {
            RetrofitInstance.getInstance().baseService.wxPayProFromUser(new PayReq(LoginState.getUid(mActivity), data.getProductId(), "2"))
                    .compose(RxUtil.applyScheduler()).subscribe(subscriber);
        } else {
            RetrofitInstance.getInstance().baseService.wxPayPro(new PayReq(null, data.getProductId(), "2"))
                    .compose(RxUtil.applyScheduler()).subscribe(subscriber);
        }
    }

    private static com.tencent.mm.opensdk.modelpay.PayReq toPayReq(WxPayModelResult order) {
        com.tencent.mm.opensdk.modelpay.PayReq req = new com.tencent.mm.opensdk.modelpay.PayReq();
        req.appId = order.getAppId();
        // The order carries the merchant (partner) id as its transactionId.
        req.partnerId = order.getTransactionId();
        req.prepayId = order.getPrepayId();
        req.nonceStr = order.getNonceStr();
        req.timeStamp = order.getTimestamp();
        req.packageValue = order.getPackageName();
        req.sign = order.getSign();
        // The order id travels in extData, which WeChat hands back with its payment response.
        req.extData = order.getOrderId();
        return req;
    }
}
