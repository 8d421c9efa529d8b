/*
 * Drives the purchase side of the Pro page: init inflates the pay stub, sets the header to the
 * sales text, attaches the product-tile click handlers and requests the product list. When the
 * list arrives, the first one or two products fill the two tiles and one tile is clicked
 * programmatically to select a product; only then is the pay button wired. Tapping pay records
 * statistics and opens a payment-type popup. The chosen type builds an IPay through PayFactory,
 * which charges mSelectedProduct and reports back through a listener that moves the button between
 * idle, paying and re-login states, or finishes the activity with RESULT_OK on success.
 */
package com.eltator.ui.pro.module.pro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telmetor.baseframework.GlideApp;
import com.telmetor.baseframework.utils.Constant;
import com.telmetor.baseframework.utils.StringUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.newnet.RxUtil;
import com.eltator.newnet.VersaSubscriberAdapter;
import com.eltator.pay.OnPayResultListener;
import com.eltator.pay.pay.IPay;
import com.eltator.statistics.StatisticMap;
import com.eltator.statistics.StatisticWrapper;
import com.eltator.ui.WapActivity;
import com.eltator.ui.imageedit.cache.ProSource;
import com.eltator.ui.pro.ProActivity;
import com.eltator.ui.pro.model.ProductListModel;
import com.eltator.ui.pro.model.ProductModel;
import com.eltator.ui.pro.pop.PayTypeChoosePop;
import com.eltator.ui.widget.ProgressTextView;
import com.eltator.ui.workspce.ToolsConfigManager;
import com.eltator.util.DisplayUtil;

import java.util.HashMap;
import java.util.List;

import unnamed.PayFactory;

/**
 * pro 支付模块
 *
 */
public class ProPayModule implements IProModule {
    private ProActivity mActivity;
    /**
     * Products from the last successful load, set only when the result has at least one entry;
     * indexes 0 and 1 match the first and second tiles.
     */
    private List<ProductModel> mProducts;
    /**
     * Product the pay button will charge. It stays null until a tile click finds a matching entry
     * in mProducts, and onPayClick only tracks the click while it is null.
     */
    private ProductModel mSelectedProduct;
    private ViewGroup firstProductLayout;
    private ViewGroup secondProductLayout;
    private ProgressTextView btnPay;
    private TextView tvProHint;
    private TextView tvProTitle;
    private ImageView ivProIcon;
    private View tvOaHint;
    /**
     * Set by the pay listener when the payment side asks for re-login; while it is true and mPay
     * exists, tapping pay calls gotoLogin instead of charging.
     */
    private boolean isToLogin = false;

    /**
     * Replaced each time a payment type is chosen in the popup; destroy releases whichever one is
     * current.
     */
    private IPay mPay;
    /**
     * Built on the first pay tap and reused afterwards, so its single callback chooses the payment
     * type for every later purchase.
     */
    @Nullable
    private PayTypeChoosePop payTypeChoosePop;

    public ProPayModule(ProActivity activity) {
        mActivity = activity;
    }


    /**
     * Only reports the close-page statistic; the press itself is not handled here.
     */
    @Override
    public void onBackPressed() {
        StatisticWrapper.report(mActivity, "Membership_ClosePage_BtnClick");
    }

    @Override
    public void init() {
        ((ViewStub) mActivity.findViewById(R.id.stubPay)).inflate();

        firstProductLayout = (ViewGroup) mActivity.findViewById(R.id.fl_1);
        secondProductLayout = (ViewGroup) mActivity.findViewById(R.id.fl_2);
        btnPay = (ProgressTextView) mActivity.findViewById(R.id.btnPay);

        tvProHint = (TextView) mActivity.findViewById(R.id.tvProHint);
        tvProTitle = (TextView) mActivity.findViewById(R.id.tvProTitle);
        ivProIcon = (ImageView) mActivity.findViewById(R.id.ivProIcon);
        tvOaHint = mActivity.findViewById(R.id.tvOaHint);

        // The OA module sets this same hint visible, so the pay flow hides it again.
        tvOaHint.setVisibility(View.GONE);

        // Tile listeners are attached before loadProducts because the load's success path selects
        // a tile with callOnClick, which needs the listener to already be in place.
        initTop();
        initType();

        loadProducts();
    }

    private void initTop(){
        tvProTitle.setText(R.string.makaron);
        tvProHint.setText(R.string.pro_hint);
        ivProIcon.setVisibility(View.VISIBLE);
    }

    /**
     * With two or more entries, the first two fill the tiles and any extras are ignored; with
     * exactly one, the second tile and the spacing view are hidden. A null list, a null result or
     * an empty result leaves the tiles and mProducts untouched.
     */
    private void initProducts(ProductListModel productList) {
        if (productList != null) {
            List<ProductModel> result = productList.getResult();
            if (result != null && result.size() >= 2) {
                mProducts = result;
                initProduct(result.get(0), firstProductLayout, R.id.ll_content_1, R.id.tv_expire_1, R.id.tv_price_1, R.id.ll_discount_1, R.id.tv_discount_1, R.id.tv_origin_1, R.id.tv_extra_1, R.id.img_badge_1);
                initProduct(result.get(1), secondProductLayout, R.id.ll_content_2, R.id.tv_expire_2, R.id.tv_price_2, R.id.ll_discount_2, R.id.tv_discount_2, R.id.tv_origin_2, R.id.tv_extra_2, R.id.img_badge_2);
                // callOnClick runs onSecondProductClick, which sets mSelectedProduct and the
                // button text just as a user tap would.
                secondProductLayout.callOnClick();
            } else if (result != null && result.size() == 1) {
                mProducts = result;
                initProduct(result.get(0), firstProductLayout, R.id.ll_content_1, R.id.tv_expire_1, R.id.tv_price_1, R.id.ll_discount_1, R.id.tv_discount_1, R.id.tv_origin_1, R.id.tv_extra_1, R.id.img_badge_1);
                secondProductLayout.setVisibility(View.GONE);
                mActivity.findViewById(R.id.spacing).setVisibility(View.GONE);
                firstProductLayout.callOnClick();
            }
        }
    }

    /**
     * Both tiles share one layout shape with different view ids, so the ids are passed in. Badge,
     * expiry label and price are filled in that order, and the extra text is made invisible each
     * time.
     */
    private void initProduct(ProductModel product, ViewGroup container, int layoutId, int expireViewId, int priceViewId,
                             int priceDiscountViewId, int discountPriceId, int originPriceId, int extraId, int imgBadgId) {
        container.findViewById(layoutId).setVisibility(View.VISIBLE);
        ((TextView) container.findViewById(extraId)).setVisibility(View.INVISIBLE);
        ImageView imgBadge = (ImageView) container.findViewById(imgBadgId);
        imgBadge.setVisibility(View.INVISIBLE);
        // A badge appears only for badge type 1 with a non-empty URL; in every other case it stays
        // invisible.
        if (product.getBadgeType() == 1) {
            String url = product.getBadgeIconUrl();
            if (!TextUtils.isEmpty(url)) {
                imgBadge.setVisibility(View.VISIBLE);
                int width = product.getBadgeWidth();
                int height = product.getBadgeHeight();
                int maxHeight = mActivity.getResources().getDimensionPixelSize(R.dimen.product_badge_padding) * 2;
                // Caps the height at twice the badge padding and keeps the aspect ratio with
                // integer math. For example, with maxHeight 40 a 120x60 badge becomes 40*120/60 =
                // 80 wide and 40 high; shorter badges keep their given size.
                if (height > maxHeight) {
                    width = maxHeight * width / height;
                    height = maxHeight;
                }
                ViewGroup.LayoutParams lp = imgBadge.getLayoutParams();
                lp.width = width;
                lp.height = height;
                // Moves the badge up by half its final height, for example 20px for a height of
                // 40.
                imgBadge.setTranslationY(-height / 2.0f);
                GlideApp.with(mActivity).load(url).into(imgBadge);
            }
        }

        TextView tvExpire = (TextView) container.findViewById(expireViewId);
        int expireDay = product.getExpireDay();
        String expireDayStr = "";
        // Known day counts map to named durations; any other count, such as 14, becomes "14"
        // followed by the day string.
        switch (expireDay){
            case 3:
                expireDayStr = mActivity.getString(R.string.three_day);
                break;
            case 7:
                expireDayStr = mActivity.getString(R.string.one_week);
                break;
            case 30:
                expireDayStr = mActivity.getString(R.string.one_month);
                break;
            case 90:
                expireDayStr = mActivity.getString(R.string.one_quarter);
                break;
            case 180:
                expireDayStr = mActivity.getString(R.string.half_year);
                break;
            case 365:
                expireDayStr = mActivity.getString(R.string.one_year);
                break;
            case 730:
                expireDayStr = mActivity.getString(R.string.two_years);
                break;
            default:
                expireDayStr = expireDay + mActivity.getResources().getString(R.string.day);
                break;
        }
        tvExpire.setText(expireDayStr);
        // An empty discount price shows the single price view. Otherwise the discounted price and
        // the original price are both filled, and the discount group replaces the single price
        // view.
        if (TextUtils.isEmpty(product.getDiscountPrice())) {
            initPriceText(container, priceViewId, product.getCurrency(), product.getPrice(), expireDay);
            container.findViewById(priceViewId).setVisibility(View.VISIBLE);
            container.findViewById(priceDiscountViewId).setVisibility(View.GONE);
        } else {
            initPriceText(container, discountPriceId, product.getCurrency(), product.getDiscountPrice(), expireDay);
            initPriceText(container, originPriceId, product.getCurrency(), product.getPrice(), expireDay);
            TextView tvOrigin = mActivity.findViewById(originPriceId);
            // Setting the strike-through flag on the paint draws the original price crossed out.
            tvOrigin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            container.findViewById(priceViewId).setVisibility(View.GONE);
            container.findViewById(priceDiscountViewId).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the label as currency sign + raw price + per-period suffix, then shrinks the text
     * when it is wider than 125dp.
     */
    private void initPriceText(ViewGroup container, int id, String currency, String price, int expireDay) {
        TextView tvPrice = (TextView) container.findViewById(id);
        boolean flag = true;
        int length = price.length();
        // A sign is added only when the price begins with an ASCII digit (0x30 to 0x39, '0' to
        // '9'); an empty price or one starting with any other character is shown without a sign.
        if (length <= 0 || price.charAt(0) < 0x30 || price.charAt(0) > 0x39) {
            flag = false;
        }
        String priceStr = "";
        // "USD" gets "$", any other non-null currency gets "¥", and a null currency gets no sign.
        // For example, USD, "9.99" and 30 days give "$9.99" plus the per-month string.
        if (currency != null && flag) {
            if ("USD".equals(currency)) {
                priceStr += "$";
            } else {
                priceStr += "¥";
            }
        }
        priceStr += price;
        switch (expireDay) {
            case 3:
                priceStr += mActivity.getString(R.string.per_three_day);
                break;
            case 7:
                priceStr += mActivity.getString(R.string.per_week);
                break;
            case 30:
                priceStr += mActivity.getString(R.string.per_month);
                break;
            case 90:
                priceStr += mActivity.getString(R.string.per_quarter);
                break;
            case 180:
                priceStr += mActivity.getString(R.string.per_half_year);
                break;
            case 365:
                priceStr += mActivity.getString(R.string.per_year);
                break;
            case 730:
                priceStr += mActivity.getString(R.string.per_two_years);
                break;
            default:
                // Periods without a name get a slash and the day count, for example "/14" plus the
                // day string for 14 days.
                priceStr += "/" + expireDay + mActivity.getResources().getString(R.string.day);
                break;
        }
        tvPrice.setText(priceStr);
        // The text is measured at its current pixel size. If it is wider than the limit, the size
        // is scaled by maxWidth/len and converted to dp; for example, 40px text measuring 500px
        // against a 250px limit drops to 20px.
        int maxWidth = DisplayUtil.dip2px(mActivity, 125.0F);
        Paint paint = new Paint();
        paint.setTextSize(tvPrice.getTextSize());
        float len = paint.measureText(priceStr);
        if (len > maxWidth) {
            tvPrice.setTextSize(DisplayUtil.px2dip(mActivity, tvPrice.getTextSize() * maxWidth / len));
        }
    }

    /**
     * Called only from the load success callback, so the pay button stays unwired until products
     * have loaded.
     */
    private void initBtn(){
        btnPay.setOnClickListener(v->{
            onPayClick(v);
        });
    }

    private void initType(){
        firstProductLayout.setOnClickListener(v->{
            onFirstProductClick(v);
        });
        secondProductLayout.setOnClickListener(v->{
            onSecondProductClick(v);
        });
    }

    /**
     * Also reached through callOnClick in initProducts. The product and button text change only
     * when at least one product is loaded; the selection state changes regardless.
     */
    @SensorsDataInstrumented
    private void onFirstProductClick(View v) {
        firstProductLayout.setSelected(true);
        secondProductLayout.setSelected(false);
        if (mProducts != null && mProducts.size() > 0) {
            mSelectedProduct = mProducts.get(0);
            btnPay.setText(mSelectedProduct.getText());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onSecondProductClick(View v) {
        secondProductLayout.setSelected(true);
        firstProductLayout.setSelected(false);
        // Needs at least two products, so with fewer only the tile selection state changes.
        if (mProducts != null && mProducts.size() > 1) {
            mSelectedProduct = mProducts.get(1);
            btnPay.setText(mSelectedProduct.getText());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Checked in order: a pending re-login, then a missing selection, then a purchase.
     */
    @SensorsDataInstrumented
    private void onPayClick(View v) {
        if (isToLogin && mPay != null) {
            mPay.gotoLogin();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        if (mSelectedProduct == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("productId", mSelectedProduct.getProductId());
        map.put("productName", mSelectedProduct.getProductName());
        map.put("UserComeFrom", mActivity.getUserComeFrom());
        String proSource = mActivity.getProSource();
        // The source goes into the statistics only when it differs from the default source value.
        if (!ProSource.Companion.getDefault().equals(proSource)){
            map.put("source", proSource);
        }
        StatisticWrapper.report(mActivity, "Membership_Buy_BtnClick", map);

        if (payTypeChoosePop == null) {
            payTypeChoosePop = PayTypeChoosePop.create(mActivity, type -> {
                // Any type other than the Alipay string, including unknown ones, falls through to
                // WeChat Pay. Each choice builds a fresh IPay and calls init before pay() uses it.
                switch (type) {
                    case "TYPE_ALI_PAY":
                        mPay = PayFactory.createPay(mActivity, Constant.PAY.ALIPAY);
                        mPay.init();
                        StatisticWrapper.report(mActivity, "Membership_Pay_Alipay");
                        break;
                    case "TYPE_WECHAT_PAY":
                    default:
                        mPay = PayFactory.createPay(mActivity, Constant.PAY.WEIXIN);
                        mPay.init();
                        StatisticWrapper.report(mActivity, "Membership_Pay_Wechat");
                        break;
                }
                pay();
            });
        }
        payTypeChoosePop.show();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Releases only the most recent IPay; if no payment type was ever chosen, nothing is released.
     */
    @Override
    public void destroy() {
        if (mPay != null) {
            mPay.destroy();
        }
    }

    /**
     * Shows loading, requests the product list with a null argument and applies RxUtil's
     * schedulers. Both success and failure dismiss the loading indicator; after a failure the
     * tiles stay empty and the pay button stays unwired.
     */
    private void loadProducts() {
        mActivity.showLoading();
        RetrofitInstance.getInstance()
                .baseService
                .getProducts(null)
                .compose(RxUtil.applyScheduler())
                .subscribe(new VersaSubscriberAdapter<ProductListModel>() {
                    @Override
                    public void onFailure(String code, @Nullable String msg, @Nullable Throwable throwable) {
                        super.onFailure(code, msg, throwable);
                        mActivity.dismissLoading();
                    }

                    @Override
                    public void onSuccess(ProductListModel productModel) {
                        super.onSuccess(productModel);
                        // initProducts runs before initBtn, so whenever any products came back, a
                        // tile is already selected by the time pay can be tapped.
                        initProducts(productModel);
                        initBtn();
                        mActivity.dismissLoading();
                    }
                });
    }

    /**
     * Relies on mPay and mSelectedProduct both being set, which holds when called from the popup
     * callback. The listener turns payment events into button states: banButton shows paying,
     * setButtonReLogin switches to re-bind and sets isToLogin, and resetButtonState restores the
     * product text.
     */
    private void pay() {
        mPay.pay(mSelectedProduct, new OnPayResultListener() {
            @Override
            public void onPaySuccess() {
                String linkUrl = ToolsConfigManager.getInstance().getProActivityModel().getLinkUrl();
                // The link page opens only when the user did not come from the photo edit page and
                // a non-blank link URL is configured; the activity finishes in both cases.
                if (!"photoEditPage".equals(mActivity.getUserComeFrom()) && StringUtils.isNotBlank(linkUrl)) {
                    WapActivity.startWapActivity(mActivity, "", linkUrl, false, true);
                }
                finishBySuccess();
            }

            @Override
            public void onPayFail() {
                reportPayFail();
            }

            @Override
            public void setButtonReLogin() {
                isToLogin = true;
                setPayButtonReLogin();
            }

            @Override
            public void resetButtonState() {
                isToLogin = false;
                resetPayButtonState();
            }

            @Override
            public void banButton() {
                banPayButton();
            }
        });
    }

    private void finishBySuccess() {
        StatisticWrapper.report(mActivity, "Membership_PaySuccess_Window_BtnClick",
                StatisticMap.keyValue("userComeFrom", mActivity.getUserComeFrom()));
        // RESULT_OK with an empty intent tells the caller the purchase succeeded before this page
        // closes.
        mActivity.setResult(Activity.RESULT_OK, new Intent());
        mActivity.finish();
    }

    private void reportPayFail() {
        StatisticWrapper.report(mActivity, "Membership_PayFailed");
    }

    /**
     * Reads mSelectedProduct, which is always set once pay has been reached from the popup.
     */
    private void resetPayButtonState() {
        btnPay.endLoading();
        btnPay.setText(mSelectedProduct.getText());
        firstProductLayout.setEnabled(true);
        secondProductLayout.setEnabled(true);
    }

    /**
     * The tiles are disabled so the selected product cannot change while re-login is pending.
     */
    private void setPayButtonReLogin() {
        btnPay.endLoading();
        btnPay.setText(R.string.pay_rebind);
        firstProductLayout.setEnabled(false);
        secondProductLayout.setEnabled(false);
    }

    /**
     * Puts the button into its loading state with the paying text and locks the tiles until the
     * listener resets or re-login changes them.
     */
    private void banPayButton() {
        btnPay.startLoading(R.string.pro_paying);
        firstProductLayout.setEnabled(false);
        secondProductLayout.setEnabled(false);
    }
}
