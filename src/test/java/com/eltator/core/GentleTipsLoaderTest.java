/*
 * Loads the tips from the rule's test server and reads them by type; before loading, and for a
 * type with no tips, getTips gives the empty string.
 */
package com.eltator.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.eltator.server.AppServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The friendly texts loaded at start and shown by type. */
@RunWith(RobolectricTestRunner.class)
public class GentleTipsLoaderTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    @Test
    public void loadedTipsAreGivenByType() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GentleTipsLoader loader = GentleTipsLoader.getInstance(app);
        assertEquals("", loader.getTips(3));

        loader.loadTips();
        // The tips arrive after loadTips returns, so the test waits until type 3 has text. Type 3
        // can be either of two texts, so only membership is checked.
        AppServerRule.await(() -> !loader.getTips(3).isEmpty());
        assertTrue(Arrays.asList("The style is on its way", "Almost done, hold on").contains(loader.getTips(3)));
        assertEquals("", loader.getTips(7));
    }
}
