/*
 * Runs ReprocessingCallback on a dedicated GL handler thread. The test builds an EGL display,
 * config and context, binds the source size, OES filter and preview texture, then starts blending
 * an overlay bitmap into a recording that writes to an in-memory store. It feeds four timed frames
 * and checks they are paced to video time, then stops, reinitialises and destroys the callback.
 * Work the callback posts to the GL thread is awaited before its effects are checked.
 */
package com.eltator.ui.dynamicbg;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.os.Handler;
import android.os.HandlerThread;

import com.eltator.AppHost;
import com.eltator.ui.dynamicbg.base.IHardStore;
import com.eltator.ui.dynamicbg.base.Mp4RecordCompleteListener;
import com.eltator.ui.dynamicbg.player.callback.ReprocessingCallback;
import com.eltator.ui.dynamicbg.shader.OesFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A background video reprocessed frame by frame, recorded with the edit blended over it. */
@RunWith(RobolectricTestRunner.class)
public class ReprocessingCallbackTest {

    /**
     * Hands out track indexes in order (0, then 1), drops all sample data, and records whether
     * close was called, so the test can see that the recording was finished.
     */
    static class Store implements IHardStore {
        int tracks;
        boolean closed;

        @Override public int addTrack(MediaFormat format) { return tracks++; }
        @Override public void addData(int track, ByteBuffer data, MediaCodec.BufferInfo info) { }
        @Override public void close() { closed = true; }
    }

    /**
     * A Looper runs posted tasks in order, so once this marker runs, every task posted before it
     * has run too. The assertion fails if that takes more than 30 seconds.
     */
    static void await(Handler handler) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        handler.post(done::countDown);
        assertTrue(done.await(30, TimeUnit.SECONDS));
    }

    @Test
    public void recordsTheVideoWithTheOverlayAtItsOwnSpeed() throws Exception {
        AppHost.registerVideoEncoder();
        // All GL work runs on this thread; the callback is given its handler.
        HandlerThread thread = new HandlerThread("gl");
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        EGLConfig[] configs = new EGLConfig[1];
        // An attribute list holding only EGL_NONE accepts any config, and only the first match is
        // kept.
        EGL14.eglChooseConfig(display, new int[]{EGL14.EGL_NONE}, 0, configs, 0, 1, new int[1], 0);
        // EGL_CONTEXT_CLIENT_VERSION 2 requests an OpenGL ES 2 context.
        EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);

        ReprocessingCallback callback = new ReprocessingCallback(new FrameBuffer(), display, configs[0], context,
                handler, 90, 160, new SurfaceTexture(5), 5);
        callback.setSourceSize(64, 36, null);
        callback.bindOesFilter(new OesFilter(null));
        callback.bindPreviewTexture(new SurfaceTexture(6));
        Store store = new Store();
        String[] error = new String[1];
        callback.startBlendingOverlay(RuntimeEnvironment.getApplication(), 64, 36, store,
                Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888), new Mp4RecordCompleteListener() {
                    @Override public void onComplete(String path) { }
                    @Override public void onError(String message) { error[0] = message; }
                });

        long start = System.nanoTime();
        // Timestamps are in microseconds, so the four frames fall at 0, 40, 80 and 120 ms of
        // video.
        for (int frame = 0; frame < 4; frame++) {
            callback.preRender(frame * 40000L);   // 25 frames a second
            callback.postRender(true, false);
        }
        // 120,000,000 ns is 120 ms. If frames are held to video time, the frame at 120 ms cannot
        // pass before 120 ms of wall time.
        assertTrue(System.nanoTime() - start >= 120_000_000L);
        // Stopping finishes on the GL thread, so the await comes before the listener's error and
        // the store's close are read.
        callback.stopRecord();
        await(handler);
        assertNull(error[0]);
        assertTrue(store.closed);

        // a new loop starts its clock again: its first frame is not held back
        callback.reInit();
        // Lets the reset posted by reInit run before the next frame is timed.
        await(handler);
        start = System.nanoTime();
        // 10,000,000 µs is 10 s. With a fresh clock this is the loop's first frame, so it is
        // rendered at once.
        callback.preRender(10_000_000L);
        assertTrue(System.nanoTime() - start < 5_000_000_000L);   // held back, it would wait some 10 s
        callback.destroy();
        await(handler);
        // quitSafely lets the messages already due finish before the thread ends.
        thread.quitSafely();
    }
}
