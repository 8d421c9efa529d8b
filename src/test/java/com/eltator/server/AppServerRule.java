package com.eltator.server;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telmetor.baseframework.net.OpenApi;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

/**
 * Starts the app server's stand-in for each test, with fresh seed data, and points the app's API
 * address (OpenApi's router) at it. await() waits for the answers the app gets on the main thread.
 */
public class AppServerRule extends ExternalResource {

    private AppServer mServer;

    @Override
    protected void before() throws Exception {
        mServer = AppServer.start();
        OpenApi.setRouter(mServer.url());
    }

    @Override
    protected void after() {
        mServer.stop();
    }

    public AppServer server() {
        return mServer;
    }

    /** Runs the main looper (where answers are delivered) until the condition holds, for up to 5 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer in time", condition.getAsBoolean());
    }
}
