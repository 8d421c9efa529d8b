package com.eltator.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.eltator.ui.SplashActivity;
import com.eltator.ui.VersaHomeActivity;
import com.eltator.ui.WapActivity;
import com.eltator.util.InitializeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Deep links (versa://eltator.com?module=...): a web page, trying a style, else the home screen; the link screen always closes. */
@RunWith(RobolectricTestRunner.class)
public class BridgeWebActivityTest {

    /**
     * Runs the bridge through setup for one link and checks it is finishing. It returns the next
     * started intent, which is null if nothing was started, so the caller's getComponent would
     * then throw.
     */
    private static Intent open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        Activity bridge = Robolectric.buildActivity(BridgeWebActivity.class, intent).setup().get();
        assertTrue(bridge.isFinishing());
        return shadowOf(bridge).getNextStartedActivity();
    }

    @Test
    public void linksOpenTheirScreens() {
        // The url parameter is percent-encoded, and the extra must carry it decoded.
        Intent web = open("versa://eltator.com?module=web&url=https%3A%2F%2Fexample.org%2Fsummer");
        assertEquals(WapActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.org/summer", web.getStringExtra(WapActivity.WEB_URL));

        // The try link is checked with appInitStarted false, the state in which it is expected to
        // open SplashActivity.
        InitializeUtil.appInitStarted = false;
        assertEquals(SplashActivity.class.getName(), open("versa://eltator.com?module=try").getComponent().getClassName());
        assertEquals(VersaHomeActivity.class.getName(), open("versa://eltator.com?module=other").getComponent().getClassName());
    }
}
