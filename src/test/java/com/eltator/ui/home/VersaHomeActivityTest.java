/*
 * Runs VersaHomeActivity under Robolectric against the in-process server of AppServerRule. It
 * checks the bottom tabs, the feed's server-driven tabs and their reload on pull, the mobile-data
 * flag passed to video playback, the rate dialog, the Me tab's signed-out and signed-in pages, the
 * profile picture preview and the publish progress row. Each test pauses the Choreographer first,
 * so frames come only as the main looper's clock is moved with idleFor. Results that arrive from
 * other threads are polled through await, which alternates real sleeps with clock advances.
 */
package com.eltator.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.eltator.R;
import com.eltator.model.StylizedResult;
import com.eltator.server.AppServerRule;
import com.eltator.ui.home.tabs.TabMineFragment;
import com.eltator.ui.mine.AccountTestSupport;
import com.eltator.ui.mine.PersonalFragment;
import com.eltator.ui.mine.PersonalUnLoginFragment;
import com.eltator.util.ComboKiller;
import com.eltator.util.CountUtils;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** The community home: its four bottom tabs and the feed's tabs from the server. */
@RunWith(RobolectricTestRunner.class)
public class VersaHomeActivityTest {
    /**
     * Supplies the server the app talks to; the pull test edits its feed data through server().
     */
    @Rule
    public final AppServerRule server = new AppServerRule();

    @Test
    public void communityHomeOpensWithItsTabs() throws Exception {
        ShadowChoreographer.setPaused(true);   // frames only as the clock moves: the check-in icon wobbles endlessly
        VersaHomeActivity home = Robolectric.buildActivity(VersaHomeActivity.class).setup().get();
        // Runs the main looper tasks due within 100 ms of clock before the bottom pager is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ViewPager pages = home.findViewById(R.id.home_viewpager);
        assertEquals(4, pages.getAdapter().getCount());   // home, following, tutorials, me

        // The feed's tabs: the server's six tabs, in its order.
        await(() -> feedTabs(home) == 6);
        // feedTabs treats a missing pager as zero tabs, so after the wait this pager is present.
        ViewPager feed = home.findViewById(R.id.vp);
        // Position 1 is the server's second tab, which shows that the server's order is kept.
        assertEquals("Magic sky", feed.getAdapter().getPageTitle(1).toString());

        // The tutorial toolbar button moves the bottom pager to index 2, the tutorials page.
        home.findViewById(R.id.toolbar_tutorial_ll).performClick();
        assertEquals(2, pages.getCurrentItem());
    }

    @Test
    public void pullingTheFeedDownReloadsItsTabs() throws Exception {
        ShadowChoreographer.setPaused(true);
        VersaHomeActivity home = Robolectric.buildActivity(VersaHomeActivity.class).setup().get();
        await(() -> feedTabs(home) == 6);
        // Reaches FeedArea's private mData by reflection, so editing it changes what the next tab
        // request returns.
        JsonObject data = ReflectionHelpers.getField(server.server().area(FeedArea.class), "mData");
        JsonArray tabs = data.getAsJsonArray("tabs");
        tabs.remove(tabs.size() - 1);   // the server drops a tab

        // The refresh layout is driven with raw touch events rather than a method call, so its own
        // gesture handling starts the refresh.
        VersaRefreshLayout srl = home.findViewById(R.id.srl);
        long t = SystemClock.uptimeMillis();
        // Down at y 10, then moves to 200 and 1000, then up at 1000 with x fixed at 100: a long
        // downward drag.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 1000}, {MotionEvent.ACTION_UP, 1000}}) {
            // Arguments are evaluated left to right, so each event gets the current t as its down
            // time and t + 20 as its event time. This puts the events 20 ms apart.
            srl.dispatchTouchEvent(MotionEvent.obtain(t, t += 20, step[0], 100, step[1], 0));
        }
        // The layout is refreshing right after the release and stops only once the reload shows
        // the server's five remaining tabs.
        assertTrue(srl.isRefreshing());
        await(() -> feedTabs(home) == 5);
        assertFalse(srl.isRefreshing());
    }

    @Test
    public void aConnectivityChangeTellsTheVideoCardsWhetherTheyAreOnMobileData() throws Exception {
        ShadowChoreographer.setPaused(true);
        VersaHomeActivity home = Robolectric.buildActivity(VersaHomeActivity.class).setup().get();
        ConnectivityManager cm = home.getSystemService(ConnectivityManager.class);
        // Starts from no networks, so only the ones added below are seen.
        shadowOf(cm).clearAllNetworks();
        // Network 1 is a connected mobile network and is the only network at this point.
        shadowOf(cm).addNetwork(ShadowNetwork.newInstance(1), ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // The activity reacts to CONNECTIVITY_ACTION, and the broadcast is delivered on the main
        // looper, which the idle then runs.
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(AutoExoPlayManager.isMobileWifi);   // mobile data only: videos wait for the user

        // Network 2 is a connected wifi network added alongside the mobile one.
        shadowOf(cm).addNetwork(ShadowNetwork.newInstance(2), ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(AutoExoPlayManager.isMobileWifi);   // wifi wins
    }

    @Test
    public void theRateDialogComesAfterTwoPublishedResultsAndOpensTheStore() throws Exception {
        ShadowChoreographer.setPaused(true);
        // A precondition read before any publish is counted.
        assertTrue(CountUtils.shouldShowMark);   // the start read the flag (never rated yet)
        CountUtils.count();   // the result screen counts each publish
        CountUtils.count();
        // Both counts happen before the activity is built, which is when the dialog is expected to
        // appear.
        VersaHomeActivity home = Robolectric.buildActivity(VersaHomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The dialog fragment is found by its tag, markFragment.
        DialogFragment mark = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("markFragment");
        assertNotNull(mark);
        assertFalse(CountUtils.shouldShowMark);   // asked once only
        mark.getDialog().findViewById(R.id.mark_confirm).performClick();
        assertEquals("market://details?id=" + home.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void theMeTabShowsTheSignInPageThenTheProfileOnceSignedIn() throws Exception {
        ShadowChoreographer.setPaused(true);
        VersaHomeActivity home = Robolectric.buildActivity(VersaHomeActivity.class).setup().get();
        ViewPager pages = home.findViewById(R.id.home_viewpager);
        // The user centre button selects the Me page at TAB_MINE_INDEX.
        home.findViewById(R.id.toolbar_usercenter_ll).performClick();
        assertEquals(VersaHomeActivity.TAB_MINE_INDEX, pages.getCurrentItem());
        // The Me tab's fragment, taken from the pager adapter so shown() can read its child
        // fragment.
        TabMineFragment mine = (TabMineFragment) ((FragmentPagerAdapter) pages.getAdapter()).getItem(VersaHomeActivity.TAB_MINE_INDEX);
        // While signed out, the Me tab's container holds the sign-in page.
        await(() -> shown(mine) instanceof PersonalUnLoginFragment);

        AccountTestSupport.signIn(home, "13800000001", "secret123");   // the login screens end with LoginState.loginSuccess: AKEY_LOGIN
        // After sign-in, the same container switches to the profile page.
        await(() -> shown(mine) instanceof PersonalFragment);
    }

    @Test
    public void tappingYourOwnPictureOnMeOpensItsPreview() throws Exception {
        ShadowChoreographer.setPaused(true);
        VersaHomeActivity home = Robolectric.buildActivity(VersaHomeActivity.class).setup().get();
        AccountTestSupport.signIn(home, "13800000001", "secret123");
        home.findViewById(R.id.toolbar_usercenter_ll).performClick();
        TabMineFragment mine = (TabMineFragment) ((FragmentPagerAdapter) ((ViewPager) home.findViewById(R.id.home_viewpager)).getAdapter()).getItem(VersaHomeActivity.TAB_MINE_INDEX);
        await(() -> shown(mine) instanceof PersonalFragment);
        // Waits TIME_GAP plus 100 ms of real time before the click, so it falls outside
        // ComboKiller's gap. The share click below waits the same way.
        Thread.sleep(ComboKiller.TIME_GAP + 100);
        ((PersonalFragment) shown(mine)).userImage.performClick();   // the fragment asks the home to show it (AKEY_PREVIEW)
        // One second of clock lets the preview's showing run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        android.view.ViewGroup root = home.findViewById(R.id.home_root);   // the home's preview (the last child), not the Me page's own
        // The preview layout inside that last child must be visible, and so must the gallery blur
        // view.
        assertEquals(View.VISIBLE, root.getChildAt(root.getChildCount() - 1).findViewById(R.id.preview_layout).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.gallery_blurring).getVisibility());
    }

    @Test
    public void aPublishedWorkShowsItsProgressThenItsShareRow() throws Exception {
        ShadowChoreographer.setPaused(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The controller is kept so the activity can be taken through pause, stop and destroy at
        // the end.
        org.robolectric.android.controller.ActivityController<VersaHomeActivity> controller = Robolectric.buildActivity(VersaHomeActivity.class).setup();
        VersaHomeActivity home = controller.get();
        await(() -> feedTabs(home) == 6);
        StylizedResult work = new StylizedResult();
        File picture = new File(home.getCacheDir(), "published.jpg");
        // Writes a real 8×8 JPEG at quality 90, so the work's local path points to a readable
        // picture.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        work.mLocalTargetPath = picture.getPath();
        // With the start status the list must show one row whose progress bar has moved past zero.
        work.status = StylizedResult.STATUS_SEND_START;
        home.sendBroadcast(new Intent("AKEY_SEND_PRODUCT").putExtra("IKEY_SEND_PRODUCT_INFO", work));   // as the result screen sends it
        RecyclerView rows = home.findViewById(R.id.list_send);
        await(() -> rows.getChildCount() == 1 && ((ProgressBar) rows.getChildAt(0).findViewById(R.id.send_progress)).getProgress() > 0);

        // The same work object is sent again. The list must still hold one row, now with its share
        // row visible instead of a second row.
        work.status = StylizedResult.STATUS_SEND_SUCCESS;   // published: the row offers the channels
        work.progress = 1000;
        home.sendBroadcast(new Intent("AKEY_SEND_PRODUCT").putExtra("IKEY_SEND_PRODUCT_INFO", work));
        await(() -> rows.getChildCount() == 1 && rows.getChildAt(0).findViewById(R.id.ll_send_share).getVisibility() == View.VISIBLE);
        Thread.sleep(ComboKiller.TIME_GAP + 100);
        // With this share channel's app absent from the test device, tapping its button is
        // expected to raise an alert titled "Weibo is not installed".
        rows.getChildAt(0).findViewById(R.id.iv_share_weibo).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        android.app.Dialog alert = ShadowDialog.getLatestDialog();   // the app's androidx alert
        assertEquals("Weibo is not installed", ((TextView) alert.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        controller.pause().stop().destroy();   // stops the progress thread
    }

    /**
     * The child fragment in the Me tab's fragment_container, or null while the tab has no view
     * yet, so await can poll before the tab is created.
     */
    private static Fragment shown(TabMineFragment mine) {
        return mine.getView() == null ? null : mine.getChildFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The tabs come from the server; frames come as the clock goes on. Waits up to 30 s (300 s of the clock). */
    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each round, so one that is already true returns with no
        // sleep. The real sleep lets other threads such as the server calls progress, and idleFor
        // then runs the main looper tasks that have come due.
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Checked again after the loop, so running out of rounds fails with "not in time".
        assertTrue("not in time", condition.getAsBoolean());
    }

    /**
     * Counts the feed pager's pages, and gives 0 while the pager or its adapter is not there yet.
     */
    private static int feedTabs(VersaHomeActivity home) {
        ViewPager feed = home.findViewById(R.id.vp);
        return feed == null || feed.getAdapter() == null ? 0 : feed.getAdapter().getCount();
    }
}
