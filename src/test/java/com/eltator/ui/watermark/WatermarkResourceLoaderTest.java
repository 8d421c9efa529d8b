/*
 * Checks the eraser count held in WatermarkResourceLoader's static state against the test server:
 * a reset to -1, a load that brings it to 2 along with a text and a logo from the server, one use
 * that takes it to 1, and an add whose callback reports 11.
 */
package com.eltator.ui.watermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.eltator.server.AppServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The watermark erasers: loaded at start, one used per removal, more earned by sharing. */
@RunWith(RobolectricTestRunner.class)
public class WatermarkResourceLoaderTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    @Test
    public void erasersAreLoadedUsedAndEarned() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Setting -1 discards any count left by earlier code in the same process, so the wait for
        // 2 sees only this load's result.
        WatermarkResourceLoader.mEraserNum = -1;
        WatermarkResourceLoader.loadWatermarkEraserResource(app);
        AppServerRule.await(() -> WatermarkResourceLoader.getCount() == 2);
        assertTrue(WatermarkResourceLoader.getRandomTxt().contains("Eltator"));
        assertTrue(WatermarkResourceLoader.getRandomLogo().url.startsWith(server.server().url()));

        WatermarkResourceLoader.useWatermarkEraser(app);
        assertEquals(1, WatermarkResourceLoader.getCount());
        // By now two REFRESH_ERASER_NUM broadcasts are expected, counted over everything the
        // application has broadcast.
        AppServerRule.await(() -> shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "REFRESH_ERASER_NUM".equals(i.getAction())).count() == 2);
        // The one-element array lets the anonymous listener write the count, and 0 means not yet
        // called, which is what the wait checks.
        int[] added = new int[1];
        WatermarkResourceLoader.addWatermarkEraser(app, new OnWatermarkEraserUpdateListener() {
            @Override
            public void onAddSuccess(int count) {
                added[0] = count;
            }

            @Override
            public void onAddFail() {
            }
        });
        AppServerRule.await(() -> added[0] != 0);
        assertEquals(11, added[0]);
    }
}
