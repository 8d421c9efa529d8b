/*
 * Checks that ToolsConfigMonitor calls its listener once per monitor: when the sticky ConfigEvent
 * arrives, or 3 s after monitor was called if it never does. The main looper's clock is moved on
 * by hand, so the 2999 ms and 1 ms steps pin the timeout to its edge. mLoads counts across both
 * monitors, so the expected counts add up: 1 after the first, 2 after the second.
 */
package com.eltator.ui.splash.module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.eltator.ui.helper.RequestHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The splash waits for the remote config: it is told once, when the config arrives or after 3 s. */
@RunWith(RobolectricTestRunner.class)
public class ToolsConfigMonitorTest {
    private int mLoads;

    private ToolsConfigMonitor monitor() {
        ToolsConfigMonitor monitor = new ToolsConfigMonitor();
        monitor.setOnConfigLoadListener(() -> mLoads++);
        monitor.monitor();
        return monitor;
    }

    private static void waitMs(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void toldOnceByTheConfigOrByTheTimeout() {
        // Reset, so the monitor does not find the config already loaded and has to wait.
        ReflectionHelpers.setStaticField(RequestHelper.class, "isConfigLoaded", false);
        // A sticky ConfigEvent left from earlier would answer a new monitor at once.
        EventBus.getDefault().removeAllStickyEvents();

        ToolsConfigMonitor arrives = monitor();
        waitMs(2000);
        EventBus.getDefault().postSticky(new RequestHelper.ConfigEvent());   // what requestConfig posts
        assertEquals(1, mLoads);
        waitMs(2000);                                                         // the timeout passes by
        assertEquals(1, mLoads);
        arrives.onDestroy();

        // Removes the event just posted, so the second monitor has nothing to hear and must time
        // out.
        EventBus.getDefault().removeAllStickyEvents();
        ToolsConfigMonitor never = monitor();
        waitMs(2999);
        assertEquals(1, mLoads);
        waitMs(1);
        assertEquals(2, mLoads);
        never.onDestroy();
    }
}
