/*
 * Drives RnUpdateHelper.dispatchModule for the "subscribe" module, whose files live under
 * rn/subscribe in the external cache, and reads the code its listener reports. check waits for the
 * first non-zero code, so zero is never a result here. Code 2 comes when the server's bundle is
 * downloaded and unpacked, writing version.txt as 1.2.0 and bundle/main.jsbundle. Code -2 comes
 * when version.txt already says 1.2.0, and then no bundle is written.
 */
package com.eltator.rn.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.eltator.server.AppServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A React Native page's bundle: a newer one on the server is downloaded, checked and unpacked before the page renders. */
@RunWith(RobolectricTestRunner.class)
public class RnUpdateHelperTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final File moduleDir = new File(app.getExternalCacheDir(), "rn/subscribe");

    private int check() throws Exception {
        int[] result = new int[1];
        new RnUpdateHelper(app).dispatchModule("subscribe", "main.jsbundle.zip", "version.txt")
                .setRnUpdateListener(r -> result[0] = r);
        // result[0] stays 0 until the listener fires, which is why 0 marks "no answer yet".
        AppServerRule.await(() -> result[0] != 0);
        return result[0];
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void newerBundleIsDownloadedAndRendered() throws Exception {
        assertEquals(2, check());
        assertEquals("1.2.0", read(new File(moduleDir, "version.txt")));
        assertEquals("AppRegistry.registerComponent('subscribePage', () => SubscribePage);", read(new File(moduleDir, "bundle/main.jsbundle")));
    }

    @Test
    public void theVersionHeldIsNotFetchedAgainAndNoBundleShowsTheEmptyPage() throws Exception {
        // Writes the server's version before the check so the helper finds that version already
        // held.
        moduleDir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(moduleDir, "version.txt"))) {
            out.write("1.2.0".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(-2, check());
        assertFalse(new File(moduleDir, "bundle/main.jsbundle").exists());
    }
}
