/*
 * Checks that when the ad server takes the connection but never answers, AdLoader still ends by
 * calling its listener, and does so on the main thread. A ServerSocket on a free loopback port
 * with a backlog of 1 plays that silent server; OpenApi's router is pointed at it and put back in
 * finally, so later tests reach the usual server again.
 */
package com.eltator.ui.splash.module;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;

import com.eltator.server.AppServerRule;
import com.telmetor.baseframework.net.OpenApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** The splash ad's request: its answer, or no ad, reaches the listener on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {

    @Test
    public void anAdServerThatNeverAnswersEndsAsNoAdOnTheMainThread() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String router = OpenApi.getRouter();
        // takes the request and never answers it
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            OpenApi.setRouter("http://127.0.0.1:" + silent.getLocalPort() + "/");
            List<Thread> heard = new ArrayList<>();
            AdLoader loader = new AdLoader(activity);
            loader.setOnAdLoaderListener(ad -> heard.add(Thread.currentThread()));
            loader.loadAdModel();
            AppServerRule.await(() -> !heard.isEmpty());   // after the 3 s timeout
            // The listener ran on the main looper's thread, not on the thread that made the
            // request.
            assertEquals(Looper.getMainLooper().getThread(), heard.get(0));
        } finally {
            OpenApi.setRouter(router);
        }
    }
}
