/*
 * Sells Google Play subscriptions. init(Promise) connects a BillingClient, loads the backend
 * product list and the Play SKU details, and resolves the promise with the merged products as
 * JSON. payInternal then asks the backend for an order id, launches the Play billing flow with the
 * cached SkuDetails, and receives the result through purchasesListener. A successful purchase is
 * confirmed with the backend. On success its order id is recorded in GpOrderNote, and when login
 * is needed the purchase is handed to BindCheckHelper. mSkuMap must be filled by init before a
 * product can be paid, and mOrderId links the backend order to the Play purchase.
 */
package com.eltator.pay.pay;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.facebook.react.bridge.Promise;
import com.google.gson.Gson;
import com.telmetor.baseframework.utils.Utils;
import com.eltator.R;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.newnet.RxUtil;
import com.eltator.newnet.VersaSubscriberAdapter;
import com.eltator.pay.OnPayInitListener;
import com.eltator.pay.OnPayResultListener;
import com.eltator.pay.log.PLog;
import com.eltator.pay.note.GpOrderNote;
import com.eltator.push.Logger;
import com.eltator.ui.mine.LoginState;
import com.eltator.ui.pro.model.GpPayModel;
import com.eltator.ui.pro.model.ProductListModel;
import com.eltator.ui.pro.model.ProductModel;
import com.eltator.ui.pro.model.req.CheckGpReq;
import com.eltator.ui.pro.model.req.PayReq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.BillingListener;
import unnamed.BindCheckHelper;
import unnamed.SkuDetailsListener;

public class GpPay extends BasePay<ProductListModel, ProductModel>{
    /**
     * Created in init(Promise), and destroy ends its connection.
     */
    private BillingClient mBillingClient;
    /**
     * Maps thirdProductId to SkuDetails and is filled only by loadSku; payGooglePlay reads it, and
     * without an entry no billing flow is launched.
     */
    private Map<String, SkuDetails> mSkuMap = new HashMap<>();
    /**
     * The backend order id for the current payment; it is set when the order request succeeds,
     * sent with the purchase confirmation, and overwritten by the next payment.
     */
    private String mOrderId;

    public GpPay(Activity activity) {
        super(activity);
        PLog.log("准备gp支付");
    }

    /**
     * Google Play支付更新监听
     */
    private PurchasesUpdatedListener purchasesListener =
            (billingResult, purchases) -> onPurchasesUpdated(billingResult, purchases);

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {
        super.destroy();
        mBillingClient.endConnection();
    }

    @Override
    public void init() {
        // 空实现，初始化见init(Promise)
    }

    public void init(Promise promise) {
        PLog.log("准备连接GooglePlay");
        BillingClient.Builder builder = BillingClient.newBuilder(mActivity);
        // Play delivers every purchase result for this client to this listener rather than to each
        // launchBillingFlow call, so the handler relies on mOrderId and mPayListener from the
        // latest payInternal.
        builder.setListener(purchasesListener);
        // The billing library refuses to build a client without this call.
        builder.enablePendingPurchases();
        mBillingClient = builder.build();
        linkGooglePlay(new OnPayInitListener<ProductListModel>() {
            @Override
            public void afterInit(ProductListModel data) {
                // Gson writes a null model as the string "null", so the promise still resolves
                // when no products matched.
                String temp = new Gson().toJson(data);
                Logger.e("GpPay", "afterInit:" + temp);
                promise.resolve(temp);
            }

            @Override
            public void initError(String code, String msg) {
                Logger.e("GpPay", "initError:" + "code=" + code + "message=" + msg);
                // Any failure in the chain (connection, backend request or SKU query) rejects the
                // promise with a code and a message.
                promise.reject(code, msg);
            }
        });
    }

    @Override
    public void payInternal(ProductModel data, OnPayResultListener listener) {
        PLog.log("准备Gp支付");
        // Only the listener is stored; the chosen product goes straight on to payGooglePlay
        // through the closure.
        mPayListener = listener;

        VersaSubscriberAdapter<GpPayModel> subscriber = new VersaSubscriberAdapter<GpPayModel>() {
            @Override
            public void onFailure(String errorCode, @Nullable String msg, @Nullable Throwable e) {
                super.onFailure(errorCode, msg, e);
                PLog.log("从后台获取订单失败");
                fail();
            }

            @Override
            public void onSuccess(GpPayModel gpPayModel) {
                super.onSuccess(gpPayModel);
                // A response without a result is handled like a network failure.
                if (gpPayModel.getResult() == null) {
                    PLog.log("从后台获取订单失败");
                    fail();
                    return;
                }
                mOrderId = gpPayModel.getResult().getOrderId();
                PLog.log("从后台获取订成功,订单号:" + mOrderId);
                payGooglePlay(data);
            }

            private void fail() {
                // Resets the button and reports the failure through the listener, then shows a
                // network toast.
                if (listener != null) {
                    listener.resetButtonState();
                    listener.onPayFail();
                }
                Utils.showToast(mActivity, R.string.net_has_problem_try_again_later);
            }
        };

        // 获取订单数据
        if (LoginState.isLogin(mActivity)) {
            PLog.log("登录状态,从后台获取订单");
            // The uid is sent only when the user is logged in; both requests carry the product id
            // and the code "3".
            RetrofitInstance.getInstance().baseService.gpPayFromUser(new PayReq(LoginState.getUid(mActivity),
                    data.getProductId(), "3")).compose(RxUtil.applyScheduler()).subscribe(subscriber);
        } else {
            PLog.log("非登录状态,从后台获取订单");
            RetrofitInstance.getInstance().baseService.gpPay(new PayReq(null, data.getProductId(), "3")).compose(RxUtil.applyScheduler()).subscribe(subscriber);
        }
    }

    /**
     * 连接Google Play
     */
    private void linkGooglePlay(OnPayInitListener<ProductListModel> listener) {
        // 建立与Google Play的连接
        mBillingClient.startConnection(new BillingListener() {
            @Override
            public void onBillingServiceDisconnected() {
                PLog.log("断开GooglePlay");
                // A disconnect is reported as an init error with the code "0".
                listener.initError("0","onBillingServiceDisconnected");
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // 0 is the billing library's OK code, and only then are products loaded.
                if (billingResult.getResponseCode() == 0) {
                    //加载支付商品属性
                    PLog.log("连接GooglePlay--成功");
                    loadProducts(listener);
                } else {
                    PLog.log("连接GooglePlay--失败");
                    listener.initError(billingResult.getResponseCode() + "", "连接GooglePlay--失败" + billingResult.getDebugMessage());
                }
            }
        });
    }

    /**
     * 加载后台商品属性
     */
    private void loadProducts(OnPayInitListener<ProductListModel> listener) {
        // 获取后台商品数据
        PLog.log("准备加载后台商品数据");
        RetrofitInstance.getInstance().baseService.getProducts("google").compose(RxUtil.applyScheduler()).subscribe(new VersaSubscriberAdapter<ProductListModel>() {
            @Override
            public void onFailure(String errorCode, @Nullable String msg, @Nullable Throwable e) {
                super.onFailure(errorCode, msg, e);
                PLog.log("加载后台商品数据失败");
                // The backend message is used as the error code.
                listener.initError(msg, e != null ? e.toString() : msg);
            }

            @Override
            public void onSuccess(ProductListModel data) {
                super.onSuccess(data);
                List<ProductModel> productModelList = data.getResult();
                // Without backend products, init completes with null instead of failing.
                if (productModelList == null || productModelList.size() <= 0) {
                    PLog.log("缺少后台商品数据");
                    if (listener != null) {
                        listener.afterInit(null);
                    }
                    return;
                }
                PLog.log("后台商品数据成功,数量:" + productModelList.size());
                loadSku(data, listener);
            }
        });
    }

    /**
     * 加载Sku商品属性
     */
    private void loadSku(ProductListModel data, OnPayInitListener<ProductListModel> listener) {
        // thirdProductId为空，不为市场商品，剔除
        List<ProductModel> productModelList = data.getResult();
        // Removes, in place, the products that have no Play id, so they are neither queried nor
        // offered.
        Iterator<ProductModel> productModelIterator = productModelList.iterator();
        while (productModelIterator.hasNext()) {
            ProductModel productModel = productModelIterator.next();
            if (TextUtils.isEmpty(productModel.getThirdProductId())) {
                productModelIterator.remove();
            }
        }
        // Only the first two remaining products are queried, so at most two SKUs can be offered or
        // paid; for example, four products with Play ids query only the first two.
        List<String> skuList = new ArrayList<>();
        skuList.add(productModelList.get(0).getThirdProductId());
        if (productModelList.size() > 1) {
            skuList.add(productModelList.get(1).getThirdProductId());
        }

        PLog.log("准备从GooglePlay中读取商品信息:");
        for (String temp : skuList) {
            PLog.log(temp);
        }

        // 从GooglePlay查询商品详情
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList);
        // Queried as subscriptions, so ids of one-time products return no details.
        params.setType("subs");
        mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // On OK with no details, map stays null and afterInit receives null.
                if (billingResult.getResponseCode() == 0) {
                    ProductListModel map = null;
                    if (skuDetailsList == null || skuDetailsList.size() == 0) {
                        PLog.log("从GooglePlay中读取商品信息失败:数量为0");
                    } else {
                        PLog.log("成功读取GooglePlay商品数据,数量为:" + skuDetailsList.size());
                        // 匹配后台与Gp的商品信息
                        map = new ProductListModel();
                        List<ProductModel> productModels = new ArrayList<>();
                        map.setResult(productModels);
                        for (SkuDetails skuDetails : skuDetailsList) {
                            // 根据查询code在商品列表中查找本地购买准备信息
                            ProductModel productModel = null;
                            for (ProductModel product : productModelList) {
                                // Details are matched to products by skuDetails.getSku() equal to
                                // thirdProductId. Details that match nothing are dropped.
                                if (skuDetails.getSku() != null && skuDetails.getSku().equals(product.getThirdProductId())) {
                                    productModel = product;
                                    break;
                                }
                            }
                            // The backend product objects are reused and changed in place, so the
                            // objects from getProducts end up carrying the Play values.
                            if (productModel != null) {
                                //商品有效期
                                if ("P1W".equals(skuDetails.getSubscriptionPeriod())) {
                                    // ISO 8601 periods map to days: P1W to 7, P1M to 30, P3M to
                                    // 90, P6M to 180 and P1Y to 365; any other period leaves
                                    // expireDay as the backend sent it.
                                    productModel.setExpireDay(7);
                                } else if ("P1M".equals(skuDetails.getSubscriptionPeriod())) {
                                    productModel.setExpireDay(30);
                                } else if ("P3M".equals(skuDetails.getSubscriptionPeriod())) {
                                    productModel.setExpireDay(30 * 3);
                                } else if ("P6M".equals(skuDetails.getSubscriptionPeriod())) {
                                    productModel.setExpireDay(30 * 6);
                                } else if ("P1Y".equals(skuDetails.getSubscriptionPeriod())) {
                                    productModel.setExpireDay(365);
                                }

                                String price = skuDetails.getPrice();

                                // The Play price replaces the price shown to the user: it goes
                                // into price when there is no discount and into discountPrice
                                // otherwise, which keeps the backend's regular price.
                                if (TextUtils.isEmpty(productModel.getDiscountPrice())) {
                                    productModel.setPrice(price);
                                } else {
                                    productModel.setDiscountPrice(price);
                                }
                                // The output follows the order of the details returned by Play,
                                // not the backend list.
                                productModels.add(productModel);
                                mSkuMap.put(productModel.getThirdProductId(), skuDetails);
                            }
                        }
                    }
                    if (listener != null) {
                        listener.afterInit(map);
                    }
                } else {
                    listener.initError(billingResult.getResponseCode() + "", "从GooglePlay中读取商品信息失败:" + billingResult.getDebugMessage());
                    PLog.log("从GooglePlay中读取商品信息失败:" + billingResult.getResponseCode());
                }
            }
        });
    }

    /**
     * 支付
     */
    private void payGooglePlay(ProductModel data) {
        SkuDetails skuDetails = mSkuMap.get(data.getThirdProductId());
        // A product without cached details ends here, without launching the flow.
        if (skuDetails == null) {
            return;
        }
        PLog.log("准备GooglePlay支付,Gp Sku:" + skuDetails.getSku());
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
        builder.setSkuDetails(skuDetails);
        // The outcome arrives later through purchasesListener, not as the result of
        // launchBillingFlow.
        BillingFlowParams billingFlowParams = builder.build();
        //启动支付的UI界面
        mBillingClient.launchBillingFlow(mActivity, billingFlowParams);
    }

    /**
     * 支付成功确认
     * @param purchase Google订单
     * @param vsa 结果回调
     */
    private void confirmPaySuccess(Purchase purchase, VersaSubscriberAdapter vsa) {
        // 验证支付成功
        String uid = null;
        // The uid is read again at confirmation time, so a login made after the order request is
        // included.
        if (LoginState.isLogin(mActivity)) {
            uid = LoginState.getUid(mActivity);
        }
        // Sends the backend order id together with the Play purchase token, the Play order id and
        // the package name.
        RetrofitInstance.getInstance().baseService.gpPaySuccess(new CheckGpReq(
                mOrderId, purchase.getPurchaseToken(), purchase.getOrderId(), null, purchase.getPackageName(), null, uid
        )).compose(RxUtil.applyScheduler()).subscribe(vsa);
    }

    /**
     * 谷歌支付更新
     * @param billingResult 支付结果
     * @param purchases 支付信息
     */
    private void onPurchasesUpdated(BillingResult billingResult, List purchases) {
        //支付结果
        if (billingResult.getResponseCode() == 0
                && purchases != null) {
            // Only the first purchase in the list is confirmed; code 0 with a null list falls
            // through to the last branch and is reported as a failure.
            PLog.log("GooglePlay支付成功");
            checkPaySuccess((Purchase) purchases.get(0));
        } else if (billingResult.getResponseCode() == 1) {
            // Handle an error caused by a user cancelling the purchase flow.
            PLog.log("GooglePlay支付失败:用户取消");
            if (mPayListener != null) {
                mPayListener.resetButtonState();
                mPayListener.onPayFail();
            }
        } else {
            // Handle any other error codes.
            PLog.log("GooglePlay支付失败:" + billingResult.getResponseCode());
            // Of the other codes, only 6 shows a toast; every failure resets the button and calls
            // onPayFail.
            if (billingResult.getResponseCode() == 6) {
                Utils.showToast(mActivity, "GooglePlay支付失败");
            }
            if (mPayListener != null) {
                mPayListener.resetButtonState();
                mPayListener.onPayFail();
            }
        }
    }

    /**
     * 支付成功,通知后台
     * @param purchase Google订单
     */
    private void checkPaySuccess(Purchase purchase) {
        // checkPaySuccessFunc is handed a function that, given a subscriber, sends the
        // confirmation request to it.
        checkPaySuccessFunc(vsa -> confirmPaySuccess(purchase, vsa), new OnBindUserListener() {
            @Override
            public void onBindSuccess() {
                // Recording the Play order id makes GpOrderNote.filter skip this purchase on later
                // runs.
                GpOrderNote.payed(mActivity, purchase);
            }

            @Override
            public void onNeedLogin() {
                // 未登录，记录待绑定的订单
                BindCheckHelper bindCheckHelper = BindCheckHelper.getInstance(mActivity);
                bindCheckHelper.addUnBindPurchase(purchase);
            }
        });
    }

}
