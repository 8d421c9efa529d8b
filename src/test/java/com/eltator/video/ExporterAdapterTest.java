/*
 * Feeds ExporterAdapter a video that exists only as ShadowMediaMetadataRetriever metadata and
 * frames, then checks the GIF size it works out and the callback events of mp42gif. Result records
 * each callback as a word. waitFor polls it every 10 ms and runs the main looper each time, until
 * success or error arrives or 30 seconds pass.
 */
package com.eltator.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import unnamed.CompressCallback;

/** The exports of a video work: a video as a GIF (its size as shown). */
@RunWith(RobolectricTestRunner.class)
public class ExporterAdapterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static class Result implements CompressCallback {
        final List<String> events = new ArrayList<>();
        @Override public void onProgress(long progress, long from) { events.add("progress"); }
        @Override public void onSuccess(File path) { events.add("success"); }
        @Override public void onCancel() { events.add("cancel"); }
        @Override public void onError(String error) { events.add("error"); }
        /**
         * A cancel does not end the wait, so a run that only cancels leaves waitFor to time out.
         */
        boolean ended() { return events.contains("success") || events.contains("error"); }
    }

    static void waitFor(Result result) {
        long end = System.currentTimeMillis() + 30000;
        while (!result.ended() && System.currentTimeMillis() < end) {
            SystemClock.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void savesAVideoAsAGif() throws Exception {
        String video = "/videos/work.mp4";
        // A 250 ms clip stored as 64×36 and rotated 90 degrees.
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "250");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "36");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        // Times are in microseconds, so frames sit at 0, 100 and 200 ms inside the clip. The test
        // expects three progress events before success.
        for (long time = 0; time < 300_000; time += 100_000) {
            ShadowMediaMetadataRetriever.addFrame(video, time, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        }
        // The 90-degree rotation swaps the stored 64×36, so the size comes back as width 36 and
        // height 64.
        int[] size = ExporterAdapter.getGifWidthAndHeight(video, RuntimeEnvironment.getApplication());
        assertArrayEquals(new int[]{36, 64}, size);   // shown upright

        File gif = folder.newFile("work.gif");
        Result result = new Result();
        ExporterAdapter.mp42gif(video, gif, size[0], size[1], result);
        waitFor(result);
        assertEquals(List.of("progress", "progress", "progress", "success"), result.events);
        // GIF89a is the header that GIF files start with, so the output was written as a GIF.
        assertEquals("GIF89a", new String(Files.readAllBytes(gif.toPath()), 0, 6));
    }

    @Test
    public void unreadableVideos() throws Exception {
        // A path with no shadow metadata cannot be read: it gives no size, mp42gif reports only an
        // error, and the file that newFile created is gone afterwards.
        assertNull(ExporterAdapter.getGifWidthAndHeight("/videos/missing.mp4", RuntimeEnvironment.getApplication()));
        File gif = folder.newFile("missing.gif");
        Result result = new Result();
        ExporterAdapter.mp42gif("/videos/missing.mp4", gif, 36, 64, result);
        waitFor(result);
        assertEquals(List.of("error"), result.events);
        assertFalse(gif.exists());
    }
}
