/*
 * Checks that the upload singleton starts without valid credentials and gets them only through
 * initAuth, which reports back through a callback once the test server has replied. The singleton
 * field is cleared by reflection first, so an instance left by another test cannot make the first
 * check pass. A second initAuth must bring a different key id, so each call fetches new
 * credentials instead of reusing the held ones.
 */
package com.eltator.oss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.eltator.server.AppServerRule;
import com.telmetor.baseframework.utils.AppUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Upload credentials fetched from the server at start, before any upload. */
@RunWith(RobolectricTestRunner.class)
public class OssInstanceTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    @Test
    public void ossAuthFetchesFreshCredentials() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(OssInstance.class, "sInstance", null);
        OssInstance oss = OssInstance.getInstance(app);
        assertFalse(oss.isOssValid());

        // A one-element array lets the lambda set the flag, since a captured local must stay
        // effectively final.
        boolean[] ready = new boolean[1];
        oss.initAuth(() -> ready[0] = true);
        AppServerRule.await(() -> ready[0]);

        assertTrue(oss.isOssValid());
        assertEquals("eltator-works", oss.getAuth().getBucket());
        // The decoded callbacks must carry this device's stored id as "device=<id>".
        assertTrue(oss.getAuth().getDecodedCallbacks().contains("device=" + AppUtil.getStoredDeviceId(app)));
        String firstKey = oss.getAuth().getKeyId();
        // The flag is reset so the next await waits for the second reply instead of passing on the
        // first.
        ready[0] = false;
        oss.initAuth(() -> ready[0] = true);
        AppServerRule.await(() -> ready[0]);
        assertNotEquals(firstKey, oss.getAuth().getKeyId());
    }
}
