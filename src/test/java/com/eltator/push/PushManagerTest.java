/*
 * Reports a push registration id and type through PushManager.report. The test then waits until
 * the test server's WebArea holds a registration for this device's stored id. Both fields must
 * come back exactly as sent, the id under registrationIds and the type under types.
 */
package com.eltator.push;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.eltator.server.AppServerRule;
import com.eltator.server.WebArea;
import com.google.gson.JsonObject;
import com.telmetor.baseframework.utils.AppUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push registration report: the device's push id and type reach the server, which keeps them for the device. */
@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    @Test
    public void registrationIsReportedForTheDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WebArea web = server.server().area(WebArea.class);
        String device = AppUtil.getStoredDeviceId(app);

        PushManager.report(app, "1a0018970a8b2c4d", "xiaomi");
        // The report returns before the server has it, so the test polls until a registration
        // appears for the device.
        AppServerRule.await(() -> web.pushRegistration(device) != null);
        JsonObject kept = web.pushRegistration(device);
        assertEquals("1a0018970a8b2c4d", kept.get("registrationIds").getAsString());
        assertEquals("xiaomi", kept.get("types").getAsString());
    }
}
