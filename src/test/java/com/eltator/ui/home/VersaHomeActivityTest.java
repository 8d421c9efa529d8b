package com.eltator.ui.home;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.eltator.R;
import com.eltator.server.AppServerRule;
import com.eltator.ui.VersaHomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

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
        for (int i = 0; i < 300 && feedTabs(home) < 6; i++) {
            Thread.sleep(10);   // the tabs come from the server; frames come as the clock goes on
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(6, feedTabs(home));
        ViewPager feed = home.findViewById(R.id.vp);
        assertEquals("Magic sky", feed.getAdapter().getPageTitle(1).toString());

        home.findViewById(R.id.toolbar_tutorial_ll).performClick();
        assertEquals(2, pages.getCurrentItem());
    }

    private static int feedTabs(VersaHomeActivity home) {
        ViewPager feed = home.findViewById(R.id.vp);
        return feed == null || feed.getAdapter() == null ? 0 : feed.getAdapter().getCount();
    }
}
