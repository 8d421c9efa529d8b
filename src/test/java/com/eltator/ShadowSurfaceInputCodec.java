package com.eltator;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.shadows.ShadowMediaCodec;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Stand-in for the device's surface-input video encoder, which Robolectric's MediaCodec lacks (its
 * createInputSurface gives null and its signalEndOfInputStream does nothing): an encoder's input
 * surface is a Surface, and each eglSwapBuffers on an EGL window surface made from it queues one
 * frame of the configured size (YUV420, blank, as the GL here draws nothing) into Robolectric's codec,
 * at the time eglPresentationTimeANDROID set; the end of the input stream queues its end. Robolectric's
 * own shadows do the rest. Named in robolectric.properties, so the tests and the start command both
 * use it.
 */
@Implements(MediaCodec.class)
public class ShadowSurfaceInputCodec extends ShadowMediaCodec {

    /** The encoders' input surfaces, and the EGL window surfaces made from them, to the encoder each feeds. */
    private static final Map<Object, ShadowSurfaceInputCodec> ENCODERS = Collections.synchronizedMap(new IdentityHashMap<>());

    private int frameBytes;
    private long presentationTimeUs;

    @Implementation
    protected Surface createInputSurface() {
        MediaFormat format = getInputFormat();
        frameBytes = format.getInteger(MediaFormat.KEY_WIDTH) * format.getInteger(MediaFormat.KEY_HEIGHT) * 3 / 2;
        // the codec's buffers hold a frame
        Arrays.setAll(getBuffers(true), i -> ByteBuffer.allocateDirect(frameBytes));
        Arrays.setAll(getBuffers(false), i -> ByteBuffer.allocateDirect(frameBytes));
        Surface surface = new Surface(new SurfaceTexture(0));
        ENCODERS.put(surface, this);
        return surface;
    }

    @Implementation
    protected void signalEndOfInputStream() {
        queue(0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
    }

    /** Waits for a free input buffer, as a device's surface does. */
    private void queue(int size, int flags) {
        native_queueInputBuffer(native_dequeueInputBuffer(-1), 0, size, presentationTimeUs, flags);
    }

    @Implements(EGL14.class)
    public static class Egl extends ShadowEGL14 {

        @Implementation
        protected static EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window,
                                                           int[] attributes, int offset) {
            EGLSurface surface = ShadowEGL14.eglCreateWindowSurface(display, config, window, attributes, offset);
            ShadowSurfaceInputCodec encoder = ENCODERS.remove(window);
            if (encoder != null) {
                ENCODERS.put(surface, encoder);
            }
            return surface;
        }

        @Implementation
        protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
            ShadowSurfaceInputCodec encoder = ENCODERS.get(surface);
            if (encoder != null) {
                encoder.queue(encoder.frameBytes, 0);
            }
            return ShadowEGL14.eglSwapBuffers(display, surface);
        }

        @Implementation
        protected static boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
            ENCODERS.remove(surface);
            return true;
        }
    }

    @Implements(EGLExt.class)
    public static class EglExt {

        @Implementation
        protected static boolean eglPresentationTimeANDROID(EGLDisplay display, EGLSurface surface, long timeNs) {
            ShadowSurfaceInputCodec encoder = ENCODERS.get(surface);
            if (encoder != null) {
                encoder.presentationTimeUs = timeNs / 1000;
            }
            return true;
        }
    }
}
