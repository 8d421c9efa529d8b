/*
 * Builds CommunityCardView on Robolectric activities and drives it directly: a work comes from
 * JSON through initializeBaseViewInfo, or a path comes through setVideo. getExoUri,
 * getFixedImageView and isPlayStatus then show what the card chose. AutoExoPlayManager keeps the
 * network state and the mobile-play choice in static fields, so wifiAgain puts them back after
 * each test. The cache test serves a clip from a local HttpServer and polls until the card points
 * at a file.
 */
package com.eltator.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertArrayEquals;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.eltator.R;
import com.eltator.model.timeline.PersonWorksDetailDTO;
import com.eltator.ui.DisAgreeActivity;
import com.eltator.view.VersaDialog;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;

/** A work's video in a feed card: a remote one streams while the cache fills, then plays from the cache; a local file plays as it is. */
@RunWith(RobolectricTestRunner.class)
public class CommunityCardViewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void wifiAgain() {
        // These are static, so without the reset a later test would start as if on mobile data
        // with play already allowed.
        AutoExoPlayManager.isMobileWifi = false;
        AutoExoPlayManager.isMobileWifiPlay = false;
        AutoExoPlayManager.isNeedFirstCheckWifi = true;
    }

    /** On mobile data a video work does not play by itself; its stop sign asks once, and a yes plays it. */
    @Test
    public void asksBeforePlayingOnMobileData() {
        DisAgreeActivity activity = Robolectric.buildActivity(DisAgreeActivity.class).setup().get();
        ShadowConnectivityManager connectivity = shadowOf(activity.getSystemService(ConnectivityManager.class));
        // Only a connected mobile network remains, so netConnectivityChange sees mobile data.
        connectivity.clearAllNetworks();
        connectivity.addNetwork(ShadowNetwork.newInstance(1), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        AutoExoPlayManager.netConnectivityChange(activity);
        assertTrue(AutoExoPlayManager.isMobileWifi);

        CommunityCardView card = new CommunityCardView(activity);
        // A video work with only a render picture, whose url is a path with no host.
        card.initializeBaseViewInfo(new Gson().fromJson("{\"worksType\":\"video\",\"renderPictureInfo\":"
                + "{\"url\":\"/videos/work.mp4\",\"imageWidth\":720,\"imageHeight\":1280}}", PersonWorksDetailDTO.class));
        card.play();
        assertFalse(card.isPlayStatus());   // the stop sign shows

        // The stop sign's click opens a VersaDialog, and its confirm button sets the static
        // isMobileWifiPlay.
        card.onStopViewClick();
        VersaDialog dialog = (VersaDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertTrue(AutoExoPlayManager.isMobileWifiPlay);
        assertTrue(AutoExoPlayManager.isNeedAutoPlay(activity));   // no more asking for the next ones
    }

    /** A long press on a video that is not playing shows its original; letting go shows its cover again. */
    @Test
    public void aLongPressOnAVideoNotPlayingEndsOnItsCover() {
        DisAgreeActivity activity = Robolectric.buildActivity(DisAgreeActivity.class).setup().get();
        CommunityCardView card = new CommunityCardView(activity);
        activity.setContentView(card);
        card.initializeBaseViewInfo(new Gson().fromJson("{\"worksType\":\"video\",\"renderPictureInfo\":"
                + "{\"url\":\"/videos/work.mp4\",\"imageWidth\":720,\"imageHeight\":1280},\"originPictureInfo\":"
                + "{\"url\":\"/works/origin.jpg\",\"imageWidth\":720,\"imageHeight\":1280}}", PersonWorksDetailDTO.class));
        // Both events share one down time. The up event comes a second later, after the looper has
        // run through that second so the press has counted as long.
        long now = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, card.getFixedImageView().getVisibility());   // the original shows
        card.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(View.VISIBLE, card.getFixedImageView().getVisibility());   // not the idle player's blank
    }

    @Test
    public void playsRemoteVideosThroughTheCache() throws Exception {
        byte[] video = "ftypmp42 a short clip".getBytes();
        // Port 0 lets the system pick a free port, and the handler answers each request under
        // /clip.mp4 with the whole clip.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/clip.mp4", exchange -> {
            exchange.sendResponseHeaders(200, video.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(video);
            }
        });
        server.start();
        try {
            CommunityCardView card = new CommunityCardView(Robolectric.buildActivity(DisAgreeActivity.class).setup().get());
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/clip.mp4";
            card.setVideo(url);
            assertEquals(url, card.getExoUri().toString());   // streamed while it is cached

            // Asks the card again every 20 ms, for at most 30 seconds, until it gives a file uri
            // while the cache fills.
            long end = System.currentTimeMillis() + 30000;
            do {
                SystemClock.sleep(20);
                card.setVideo(url);
            } while (!"file".equals(card.getExoUri().getScheme()) && System.currentTimeMillis() < end);
            // The cached file must hold exactly the bytes the server sent.
            assertArrayEquals(video, Files.readAllBytes(new File(card.getExoUri().getPath()).toPath()));

            File local = folder.newFile("local.mp4");
            // A plain local path is not cached: the card parses it as a uri unchanged.
            card.setVideo(local.getPath());
            assertEquals(Uri.parse(local.getPath()), card.getExoUri());
        } finally {
            // Stopped in finally, so a failed check does not leave the server running for later
            // tests.
            server.stop(0);
        }
    }
}
