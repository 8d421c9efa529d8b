package com.eltator.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.eltator.R;
import com.eltator.server.AppServerRule;
import com.eltator.server.FeedArea;
import com.eltator.ui.VersaHomeActivity;
import com.eltator.video.AutoExoPlayManager;
import com.eltator.view.VersaRefreshLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** The community home: its four bottom tabs and the feed's tabs from the server. */
@RunWith(RobolectricTestRunner.class)
public class VersaHomeActivityTest {
    @Rule
    public final AppServerRule server = new AppServerRule();

    @Test
    public void communityHomeOpensWithItsTabs() throws Exception {
        ShadowChoreographer.setPaused(true);   // frames only as the clock moves: the check-in icon wobbles endlessly
        VersaHomeActivity home = Robolectric.buildActivity(VersaHomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ViewPager pages = home.findViewById(R.id.home_viewpager);
        assertEquals(4, pages.getAdapter().getCount());   // home, following, tutorials, me

        // The feed's tabs: the server's six tabs, in its order.
        await(() -> feedTabs(home) == 6);
        ViewPager feed = home.findViewById(R.id.vp);
        assertEquals("Magic sky", feed.getAdapter().getPageTitle(1).toString());

        home.findViewById(R.id.toolbar_tutorial_ll).performClick();
        assertEquals(2, pages.getCurrentItem());
    }

    @Test
    public void pullingTheFeedDownReloadsItsTabs() throws Exception {
        ShadowChoreographer.setPaused(true);
        VersaHomeActivity home = Robolectric.buildActivity(VersaHomeActivity.class).setup().get();
        await(() -> feedTabs(home) == 6);
        JsonObject data = ReflectionHelpers.getField(server.server().area(FeedArea.class), "mData");
        JsonArray tabs = data.getAsJsonArray("tabs");
        tabs.remove(tabs.size() - 1);   // the server drops a tab

        VersaRefreshLayout srl = home.findViewById(R.id.srl);
        long t = SystemClock.uptimeMillis();
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 1000}, {MotionEvent.ACTION_UP, 1000}}) {
            srl.dispatchTouchEvent(MotionEvent.obtain(t, t += 20, step[0], 100, step[1], 0));
        }
        assertTrue(srl.isRefreshing());
        await(() -> feedTabs(home) == 5);
        assertFalse(srl.isRefreshing());
    }

    @Test
    public void aConnectivityChangeTellsTheVideoCardsWhetherTheyAreOnMobileData() throws Exception {
        ShadowChoreographer.setPaused(true);
        VersaHomeActivity home = Robolectric.buildActivity(VersaHomeActivity.class).setup().get();
        ConnectivityManager cm = home.getSystemService(ConnectivityManager.class);
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).addNetwork(ShadowNetwork.newInstance(1), ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(AutoExoPlayManager.isMobileWifi);   // mobile data only: videos wait for the user

        shadowOf(cm).addNetwork(ShadowNetwork.newInstance(2), ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(AutoExoPlayManager.isMobileWifi);   // wifi wins
    }

    /** The tabs come from the server; frames come as the clock goes on. Waits up to 30 s of the clock. */
    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("not in time", condition.getAsBoolean());
    }

    private static int feedTabs(VersaHomeActivity home) {
        ViewPager feed = home.findViewById(R.id.vp);
        return feed == null || feed.getAdapter() == null ? 0 : feed.getAdapter().getCount();
    }
}
