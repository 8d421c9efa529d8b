/*
 * Runs ImageLoader.preloadBitmapToFile against a local HttpServer that serves a small byte array
 * at /a.jpg and a 404 for any other path, counting every request in hits. load waits up to about
 * 30 seconds, in 10 ms steps, running the main looper each time, until the callback gives a path
 * or a failure. Cache files are looked up with StorageUtil.createCacheImage and the MD5 of the
 * URL, the name the loader gives them.
 */
package com.telmetor.baseframework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.eltator.album.AlbumScanner;
import com.eltator.StaticsReset;
import com.eltator.server.AppServerRule;
import com.sun.net.httpserver.HttpServer;
import com.telmetor.baseframework.utils.FileMD5Verify;
import com.telmetor.baseframework.utils.StorageUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

/** J58: ImageLoader downloads an image to a cache file named after its URL. */
@RunWith(RobolectricTestRunner.class)
public class ImageFileLoaderTest {

    private static final byte[] IMAGE = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, 5, (byte) 0xFF, (byte) 0xD9};

    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;
    /**
     * Counts every request the server receives, so a second download would show up as 2.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private String base;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            boolean found = exchange.getRequestURI().getPath().equals("/a.jpg");
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? IMAGE.length : -1);
            if (found) {
                exchange.getResponseBody().write(IMAGE);
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        StorageUtil.initDiskCacheDir(context);
        // the app's start empties this cache folder (FileCacheManager.clearCache) at the end of its album
        // scan's background task, just after the scan-over broadcast; on 2 cores that came between the
        // loads and took the first one's file: wait for the broadcast, then for the task to end
        AppServerRule.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> AlbumScanner.ALBUM_SCAN_OVER.equals(intent.getAction()))
                && !StaticsReset.albumScanRunning());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void downloadsOnceThenServesTheCachedFile() throws Exception {
        String url = base + "/a.jpg";
        Result first = load(url);
        assertEquals(StorageUtil.createCacheImage(context, FileMD5Verify.getMD5(url)), first.path);
        assertArrayEquals(IMAGE, Files.readAllBytes(new File(first.path).toPath()));

        Result again = load(url);
        assertEquals(first.path, again.path);
        assertEquals("the second load reads the cached file", 1, hits.get());
    }

    @Test
    public void missingImageFailsAndLeavesNoFile() throws Exception {
        String url = base + "/missing.jpg";
        Result result = load(url);
        assertTrue(result.failed);
        assertTrue(!new File(StorageUtil.createCacheImage(context, FileMD5Verify.getMD5(url))).exists());
    }

    private Result load(String url) throws InterruptedException {
        Result result = new Result();
        // onCacheMissed is left empty, so only success or failure ends the wait.
        ImageLoader.getInstance(context).preloadBitmapToFile(url, new ImageLoader.IPreloadCallback<String>() {
            @Override
            public void onSuccess(String filePath) {
                result.path = filePath;
            }

            @Override
            public void onFail() {
                result.failed = true;
            }

            @Override
            public void onCacheMissed() {
            }
        });
        // 3000 steps of 10 ms give about 30 seconds. A timeout returns a Result with neither field
        // set, which the assertions then catch.
        for (int i = 0; i < 3000 && result.path == null && !result.failed; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    private static class Result {
        /**
         * Volatile, because the callbacks may run on another thread while load polls these fields.
         */
        volatile String path;
        volatile boolean failed;
    }
}
