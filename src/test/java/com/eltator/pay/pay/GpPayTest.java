/*
 * Runs Google Play purchases through PayHandler with no billing service, reaching into the pay
 * object by reflection. buy starts a payment and waits until the server's order id is set. It then
 * calls the stored PurchasesUpdatedListener with a hand-built Purchase, as Play would, and waits
 * for a new outcome before clearing the order id for the next purchase. Each outcome, a success
 * value or "fail", is appended to mOutcomes in order. The test steps through a purchase the store
 * does not vouch for, a vouched one made while signed out, and binding after sign-in, which must
 * give about 30 days of Pro shown on ProActivity.
 */
package com.eltator.pay.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.eltator.R;
import com.eltator.model.UserInfo;
import com.eltator.pay.manager.ProManager;
import com.eltator.server.AppServerRule;
import com.eltator.server.ProArea;
import com.eltator.ui.mine.LoginState;
import com.eltator.ui.pro.ProActivity;
import com.eltator.ui.pro.model.ProductModel;
import com.eltator.util.PayHandler;
import com.facebook.react.bridge.Promise;
import com.telmetor.baseframework.utils.SharedPrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import unnamed.BindCheckHelper;

/**
 * Google Play subscriptions from the React Native Pro page. Play's billing service is missing
 * here; purchases are handed over the way Play hands them, and only the test's payment service
 * vouches for one.
 */
@RunWith(RobolectricTestRunner.class)
public class GpPayTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    /**
     * Outcomes in the order the purchases finished: index 0 is the first buy and index 1 the
     * second.
     */
    private final List<Object> mOutcomes = new ArrayList<>();

    @Before
    public void freshProcess() throws Exception {
        // Cleared so this test gets a new BindCheckHelper instead of one left by an earlier test.
        ReflectionHelpers.setStaticField(BindCheckHelper.class, "sInstance", null);
    }

    @After
    public void noStore() {
        // ProArea.STORE is static and the test replaces it, so it is reset for later tests.
        ProArea.resetStore();
    }

    /** Buys the product; the server opens the order, then Play reports the purchase. */
    private void buy(Activity activity, IPay<?, ProductModel> pay, String orderId, String token) throws Exception {
        ProductModel product = new ProductModel();
        product.setProductId("gp_month");
        int before = mOutcomes.size();
        new PayHandler().startPay(activity, product, pay, o -> add(o), o -> add("fail"));
        // The purchase can be reported only once the server has opened the order and mOrderId is
        // set.
        AppServerRule.await(() -> ReflectionHelpers.getField(pay, "mOrderId") != null);
        // The order id and token change with each call; the token is what the store check later
        // reads as receiptData.
        Purchase purchase = new Purchase("{\"orderId\":\"" + orderId + "\",\"packageName\":\"com.eltator\","
                + "\"productId\":\"eltator_pro_month\",\"purchaseToken\":\"" + token + "\",\"purchaseState\":1}", "signature");
        PurchasesUpdatedListener play = ReflectionHelpers.getField(pay, "purchasesListener");
        // Response code 0 is the billing library's OK code, so the listener handles this as a
        // normal purchase.
        play.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(), Collections.singletonList(purchase));
        AppServerRule.await(() -> mOutcomes.size() > before);
        // Clearing the order id makes the next buy wait for a new one instead of passing at once
        // on this one.
        ReflectionHelpers.setField(pay, "mOrderId", null);
    }

    /**
     * Returns Unit because PayHandler takes these callbacks as Kotlin functions.
     */
    private Unit add(Object outcome) {
        mOutcomes.add(outcome);
        return Unit.INSTANCE;
    }

    @Test
    public void onlyAPurchaseThePaymentServiceVouchesForGivesPro() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> promise = new ArrayList<>();
        // The proxy records each call as "method:first argument", for example "reject:..."; the
        // conditional only runs the add, and the proxy returns null.
        Promise answer = (Promise) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Promise.class},
                (proxy, method, args) -> promise.add(method.getName() + ":" + args[0]) ? null : null);
        IPay<?, ProductModel> pay = new PayHandler().initGoogleProducts(activity, answer);
        AppServerRule.await(() -> !promise.isEmpty());
        // With no billing service, the product query ends in a reject.
        assertTrue(promise.get(0), promise.get(0).startsWith("reject"));

        buy(activity, pay, "GPA.1", "token-1");
        assertEquals("fail", mOutcomes.get(0));
        assertFalse(ProManager.getInstance().isVip());

        // The store vouches only for channel "3" with receiptData "token-2", so GPA.1 failed above
        // and GPA.2 is accepted below.
        ProArea.STORE = (channel, confirmation) -> "3".equals(channel)
                && "token-2".equals(confirmation.get("receiptData").getAsString());
        buy(activity, pay, "GPA.2", "token-2");
        // The vouched purchase finishes with false, and Pro stays off while no user is signed in.
        assertEquals(false, mOutcomes.get(1));
        assertFalse(ProManager.getInstance().isVip());

        UserInfo user = new UserInfo();
        user.result = new UserInfo.Result();
        user.result.uid = "u7";
        LoginState.saveUserInfo(activity, user);
        LoginState.loginSuccess(activity);
        boolean[] bound = new boolean[1];
        // After sign-in, checkBind binds the purchase; the wait needs both the callback and Pro to
        // be on.
        BindCheckHelper.getInstance(activity).checkBind(() -> bound[0] = true);
        AppServerRule.await(() -> bound[0] && ProManager.getInstance().isVip());
        // Integer division by a day: a 30-day expiry set moments ago leaves just under 30 days,
        // which truncates to 29.
        long days = (ProManager.getInstance().getExpireDate() - System.currentTimeMillis()) / (24L * 3600 * 1000);
        assertEquals(29, days);

        ProActivity page = Robolectric.buildActivity(ProActivity.class).setup().get();
        assertEquals("Your Pro lasts until " + ProManager.getInstance().getExpireDateStr() + ".",
                ((TextView) page.findViewById(R.id.tvProHint)).getText().toString());
        assertTrue(page.findViewById(R.id.tvAdvice).isShown());
    }
}
