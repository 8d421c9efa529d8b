/*
 * Checks how ProManager sets the Pro state from the saved login, its expiry and the test server.
 * Before each test the class subscribes to VipNotify on the default EventBus, waits for the
 * notification from the app's start, then sets the counter back to zero. refreshAndWait can then
 * tell that a refresh got its server answer by a rise in the count. The first test shows that a
 * saved Pro flag with a past expiry gives no Pro, a future one gives it at once, and the server's
 * answer then takes it away. The second shows that orders noted on the device give no Pro.
 */
package com.eltator.pay.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.eltator.model.UserInfo;
import com.eltator.pay.note.LocalOrderNote;
import com.eltator.server.AppServerRule;
import com.eltator.ui.mine.LoginState;
import com.telmetor.baseframework.utils.AppUtil;
import com.telmetor.baseframework.utils.SharedPrefUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The Pro state: it ends at its expiry, and only the server's word on an account or order gives it. */
@RunWith(RobolectricTestRunner.class)
public class ProManagerTest {
    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @Rule
    public final AppServerRule server = new AppServerRule();

    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Counts VipNotify events; the await lambdas read it to see that a refresh has finished.
     */
    private int mNotified;

    @Before
    public void freshProcess() throws Exception {
        // Sets the static context to this test's Application before any app code runs.
        AppUtil.context = context;
        EventBus.getDefault().register(this);
        // The app's start asked for the Pro state before the server was there: its answer comes first.
        AppServerRule.await(() -> mNotified > 0);
        mNotified = 0;
    }

    @After
    public void unregister() {
        // Unregistering keeps this test instance from receiving events sent during later tests.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onVip(BasePolicy.VipNotify notify) {
        mNotified++;
    }

    /**
     * The count is taken before the call, so only a notification that comes after this refresh
     * ends the wait.
     */
    private void refreshAndWait() throws Exception {
        int before = mNotified;
        ProManager.getInstance().refreshVip();
        AppServerRule.await(() -> mNotified > before);
    }

    private void logInAsPro(long expireDate) {
        UserInfo user = new UserInfo();
        user.result = new UserInfo.Result();
        user.result.uid = "u1";
        user.result.setIsVip(1);
        user.result.setVipExpireDate(expireDate);
        LoginState.saveUserInfo(context, user);
        LoginState.loginSuccess(context);
    }

    @Test
    public void proEndsAtItsExpiryAndTheServerHasTheLastWord() throws Exception {
        // The user is saved as Pro, but the expiry is one day past, so refreshVip must already
        // report no Pro.
        logInAsPro(System.currentTimeMillis() - DAY);
        ProManager.getInstance().refreshVip();
        assertFalse(ProManager.getInstance().isVip());

        logInAsPro(System.currentTimeMillis() + DAY);
        // This call is checked at once, so isVip is true from the saved expiry before any server
        // reply.
        ProManager.getInstance().refreshVip();
        assertTrue(ProManager.getInstance().isVip());
        // Once the server has answered, Pro is off and the saved user's Pro flag is cleared too,
        // while isProEnable stays true.
        refreshAndWait();
        assertFalse(ProManager.getInstance().isVip());
        assertFalse(LoginState.isUserPro(context));
        assertTrue(ProManager.getInstance().isProEnable());
    }

    @Test
    public void ordersNotedOnThisDeviceGiveNoProWithoutTheServer() throws Exception {
        // O-1 has type PWXY, and O-2 and O-3 share type PALIY, each for 30 days.
        LocalOrderNote.waitForBind(context, "O-1", 30, "PWXY");
        LocalOrderNote.waitForBind(context, "O-2", 30, "PALIY");
        LocalOrderNote.waitForBind(context, "O-3", 30, "PALIY");
        List<LocalOrderNote.WxOrderInfo> notes = LocalOrderNote.getUnbindList(context);
        assertEquals("[O-1, O-2, O-3]", LocalOrderNote.getUnbindOrderIds(context).toString());
        // Each type stacks its orders after one another.
        assertEquals(30, Math.round((notes.get(2).getExpire() - notes.get(1).getExpire()) / (double) DAY));
        // O-1 and O-2 differ in type, so both run 30 days from now and differ by 0 days. O-3
        // follows O-2, which has the same type, so it ends 30 days later.
        assertEquals(0, Math.round((notes.get(1).getExpire() - notes.get(0).getExpire()) / (double) DAY));

        // Even with three noted orders, the server's answer leaves Pro off.
        refreshAndWait();
        assertFalse(ProManager.getInstance().isVip());
        LocalOrderNote.clearUnbindList(context);
        assertTrue(LocalOrderNote.getUnbindList(context).isEmpty());
    }
}
