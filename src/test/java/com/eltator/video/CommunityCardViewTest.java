package com.eltator.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;

import android.net.Uri;
import android.os.SystemClock;

import com.eltator.ui.DisAgreeActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/** A work's video in a feed card: a remote one streams while the cache fills, then plays from the cache; a local file plays as it is. */
@RunWith(RobolectricTestRunner.class)
public class CommunityCardViewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void playsRemoteVideosThroughTheCache() throws Exception {
        byte[] video = "ftypmp42 a short clip".getBytes();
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

            long end = System.currentTimeMillis() + 5000;
            do {
                SystemClock.sleep(20);
                card.setVideo(url);
            } while (!"file".equals(card.getExoUri().getScheme()) && System.currentTimeMillis() < end);
            assertArrayEquals(video, Files.readAllBytes(new File(card.getExoUri().getPath()).toPath()));

            File local = folder.newFile("local.mp4");
            card.setVideo(local.getPath());
            assertEquals(Uri.parse(local.getPath()), card.getExoUri());
        } finally {
            server.stop(0);
        }
    }
}
