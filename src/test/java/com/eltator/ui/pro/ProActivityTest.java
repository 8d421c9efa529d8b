/*
 * Opens ProActivity against the test server and checks the prices it shows and what the pay button
 * does for each payment choice. The pay button shows a PayTypeChoosePop kept inside the page's
 * private module, which the test reaches through reflection. A choice's outcome shows as a toast
 * and in the button's label. Pro status is read from the ProManager singleton, which follows
 * sign-in: a WeChat sign-in of a Pro account turns it on, and sign-out from the settings turns it
 * off.
 */
package com.eltator.ui.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.R;
import com.eltator.pay.manager.ProManager;
import com.eltator.server.AppServerRule;
import com.eltator.ui.mine.LoginState;
import com.eltator.ui.mine.SettingMoreActivity;
import com.eltator.view.LoginBroadcastReceiver;
import com.eltator.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.eltator.ui.pro.pop.PayTypeChoosePop;
import com.eltator.util.SubscriberHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The Pro page as the places that offer Pro open it, for a user without Pro: the products on sale,
 * and payments that do not pass here (no WeChat; Alipay's SDK answers unpaid).
 */
@RunWith(RobolectricTestRunner.class)
public class ProActivityTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    /**
     * Returns the current text of the TextView with the given id.
     */
    private static String text(ProActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Picks a payment in the pop-up that the pay button opens. */
    private static void payWith(ProActivity page, int choice) {
        page.findViewById(R.id.btnPay).performClick();
        // mModule and its payTypeChoosePop are private fields read by reflection; the pop must be
        // showing before its choice is tapped.
        PayTypeChoosePop pop = ReflectionHelpers.getField(ReflectionHelpers.getField(page, "mModule"), "payTypeChoosePop");
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(choice).performClick();
    }

    @Test
    public void productsAreOfferedAndNoPaymentPassesWithoutTheApps() throws Exception {
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts the Pro page the way offering screens do; the intent this starts builds the page,
        // which reads its origin and source from it.
        SubscriberHelper.INSTANCE.startSubscriberPage(settings, "moreMembership", "filter");
        Intent intent = shadowOf(settings).getNextStartedActivity();
        ProActivity page = Robolectric.buildActivity(ProActivity.class, intent).setup().get();
        assertEquals("moreMembership", page.getUserComeFrom());
        assertEquals("filter", page.getProSource());
        // Products load from the server; the year's expiry text is filled once they arrive.
        AppServerRule.await(() -> text(page, R.id.tv_expire_2).length() > 0);

        assertEquals("1 month", text(page, R.id.tv_expire_1));
        assertEquals("¥18/month", text(page, R.id.tv_price_1));
        assertEquals("¥128/year", text(page, R.id.tv_discount_2));
        TextView origin = page.findViewById(R.id.tv_origin_2);
        assertEquals("¥168/year", origin.getText().toString());
        // The original price is drawn struck through, which shows as the strike flag bit set on
        // its paint.
        assertTrue((origin.getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // The year product is the one chosen when the page opens.
        assertEquals("Get Pro for a year", text(page, R.id.btnPay));
        AppServerRule.await(() -> ((ImageView) page.findViewById(R.id.img_badge_2)).getDrawable() instanceof BitmapDrawable);   // the year's badge

        payWith(page, R.id.ll_wechat_pay);
        // Choosing WeChat without the app only shows a toast and leaves the chosen product as it
        // was.
        assertEquals("WeChat is not installed", ShadowToast.getTextOfLatestToast());
        assertEquals("Get Pro for a year", text(page, R.id.btnPay));

        // Selects the month product before paying with Alipay.
        page.findViewById(R.id.fl_1).performClick();
        payWith(page, R.id.ll_ali_pay);
        // The failure toast and the month label both arrive asynchronously after the SDK's answer,
        // so each is waited for.
        AppServerRule.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        AppServerRule.await(() -> "Get Pro for a month".equals(text(page, R.id.btnPay)));
        // A failed payment leaves the page open and grants no Pro.
        assertFalse(page.isFinishing());
        assertFalse(ProManager.getInstance().isVip());
    }

    @Test
    public void withoutTheProductsTheLoadingGoesAway() throws Exception {
        // With the server stopped before the page is built, the product request fails.
        server.server().stop();
        ProActivity page = Robolectric.buildActivity(ProActivity.class).setup().get();
        // The private loading dialog must go away even though no products came.
        Dialog loading = ReflectionHelpers.getField(page, "mLoadingDialog");
        AppServerRule.await(() -> !loading.isShowing());
    }

    @Test
    public void proHoldsRightAfterTheProUserSignsInAndEndsWithSignOut() throws Exception {
        assertFalse(ProManager.getInstance().isVip());
        // Ava (u1003, Pro on the server) signs in with WeChat, whose answer WXEntryActivity relays
        LoginBroadcastReceiver.isNeedDeal = true;
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-ava";
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
        AppServerRule.await(() -> ProManager.getInstance().isVip());

        SettingMoreActivity settings = Robolectric.buildActivity(SettingMoreActivity.class).setup().get();
        // The exit button opens a confirmation popup; tv_delete in it confirms the sign-out.
        settings.findViewById(R.id.btn_exit).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete).performClick();
        assertFalse(LoginState.isLogin(settings));
        // Sign-out also ends Pro.
        assertFalse(ProManager.getInstance().isVip());
    }
}
