/*
 * Encodes GL-drawn frames into a video. startRecord sets up a hardware encoder that takes its
 * input through a Surface. doFrame, called on the thread whose EGL context it is passed, wraps
 * that Surface in an EGL window surface on first use. It then draws the texture there (through the
 * bound overlay filter, or else a plain copy program set to center-crop), stamps the presentation
 * time, swaps, and passes whatever output is ready to the store. The store gets its track when the
 * encoder reports its output format, then the samples. stopRecord signals end of input, waits for
 * the last buffers, releases the encoder, EGL surface, input Surface and overlay filter, and
 * closes the store.
 */
package com.eltator.ui.dynamicbg.outputvideo;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

import com.eltator.ui.dynamicbg.MatrixUtils;
import com.eltator.ui.dynamicbg.base.IHardStore;
import com.eltator.ui.dynamicbg.shader.BaseFilter;
import com.eltator.ui.dynamicbg.shader.OverlayBlendingFilter;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Records frames into a video: a hardware encoder fed through its input surface, drawn on the
 * thread that owns the GL context (with the overlay blended in when one is bound), its output
 * handed to the store. stopRecord ends the stream and closes the store.
 */
public class EncoderSurface {

    private static final String TAG = "EncoderSurface";
    /**
     * Each dequeue of an output buffer waits up to 10 ms (10000 µs).
     */
    private static final long TIMEOUT_US = 10000;
    /** After the end of input, how long (in timeouts) to wait for the encoder's last buffers. */
    private static final int MAX_END_WAITS = 50;
    /**
     * Plain 2D copy program used when no overlay filter is bound: positions go through
     * uVertexMatrix (refilled each frame in doFrame), texture coordinates through uTextureMatrix.
     */
    private static final String VERTEX =
            "attribute vec4 aVertexCo;\nattribute vec2 aTextureCo;\n\nuniform mat4 uVertexMatrix;\nuniform mat4 uTextureMatrix;\n\nvarying vec2 vTextureCo;\n\nvoid main(){\n    gl_Position = uVertexMatrix * aVertexCo;\n    vTextureCo = (uTextureMatrix * vec4(aTextureCo, 0., 1.)).xy;\n}";
    private static final String FRAGMENT =
            "precision mediump float;\nvarying vec2 vTextureCo;\nuniform sampler2D uTexture;\nvoid main() {\n    gl_FragColor = texture2D(uTexture, vTextureCo);\n}";

    private final IHardStore mStore;
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    /**
     * Non-null only from a successful startRecord until stopRecord; doFrame and stopRecord do
     * nothing while it is null.
     */
    private MediaCodec mEncoder;
    private Surface mInputSurface;
    /**
     * Remembers the display the encode surface was made on, so stopRecord can destroy the surface
     * without being given one.
     */
    private EGLDisplay mDisplay;
    /**
     * Created on the first recorded frame rather than in startRecord, because only doFrame
     * receives the display, config and context.
     */
    private EGLSurface mEncodeSurface;
    private BaseFilter mCopyFilter;
    private OverlayBlendingFilter mOverlayFilter;
    /**
     * Store track index; -1 until the encoder reports its output format, and samples dequeued
     * before that are dropped.
     */
    private int mTrack = -1;
    private int mWidth;
    private int mHeight;

    public EncoderSurface(IHardStore hardStore) {
        mStore = hardStore;
    }

    public void bindOverlayBlendingFilter(OverlayBlendingFilter overlayBlendingFilter) {
        mOverlayFilter = overlayBlendingFilter;
    }

    public void startRecord(Context context, String mime, int width, int height, int bitRate, int frameRate,
                            int iFrameInterval) throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(mime, width, height);
        // Surface color format is what lets createInputSurface work: frames arrive from GL, not
        // from byte buffers.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);
        // the device's encoder for this format (size, rate, surface input), as its codec list names it
        String name = new MediaCodecList(MediaCodecList.REGULAR_CODECS).findEncoderForFormat(format);
        if (name == null) {
            throw new IOException("no video encoder for " + width + "x" + height);
        }
        MediaCodec encoder = MediaCodec.createByCodecName(name);
        // createInputSurface must follow configure and precede start; if any of the three throws,
        // the codec is released and mEncoder is left unset.
        try {
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mInputSurface = encoder.createInputSurface();
            encoder.start();
        } catch (RuntimeException e) {
            encoder.release();
            throw e;
        }
        mEncoder = encoder;
        mWidth = width;
        mHeight = height;
    }

    /**
     * One frame (the 2D texture of the given size) at its presentation time; nothing while
     * recording is off or before startRecord.
     */
    public void doFrame(EGLDisplay display, EGLConfig config, EGLContext context, int texture, int textureWidth,
                        int textureHeight, boolean recordEnabled, boolean previewEnabled,
                        long presentationTimeUs, long timestampNs) {
        if (mEncoder == null || !recordEnabled) {
            return;
        }
        // The window surface over the encoder's input Surface is made once and reused for every
        // later frame.
        if (mEncodeSurface == null) {
            mDisplay = display;
            mEncodeSurface = EGL14.eglCreateWindowSurface(display, config, mInputSurface, new int[]{EGL14.EGL_NONE}, 0);
        }
        if (!EGL14.eglMakeCurrent(display, mEncodeSurface, mEncodeSurface, context)) {
            Log.e(TAG, "eglMakeCurrent failed : " + EGL14.eglGetError());
        }
        // The viewport is the video size, while the copy filter is told the texture size; the two
        // differ when the source is not the video size.
        GLES20.glViewport(0, 0, mWidth, mHeight);
        if (mOverlayFilter != null) {
            mOverlayFilter.draw(texture);
        } else {
            if (mCopyFilter == null) {
                mCopyFilter = new BaseFilter(null, VERTEX, FRAGMENT) {};
                mCopyFilter.create();
                mCopyFilter.sizeChanged(textureWidth, textureHeight);
            }
            // Refilled every frame from the texture size and the video size with the center-crop
            // type.
            MatrixUtils.getMatrix(mCopyFilter.getVertexMatrix(), MatrixUtils.TYPE_CENTERCROP,
                    textureWidth, textureHeight, mWidth, mHeight);
            mCopyFilter.draw(texture);
        }
        // EGL takes nanoseconds, so microseconds are multiplied by 1000: 33333 µs becomes
        // 33,333,000 ns, the time the encoded frame carries.
        EGLExt.eglPresentationTimeANDROID(display, mEncodeSurface, presentationTimeUs * 1000);
        // The swap submits the drawn frame to the encoder's input surface.
        EGL14.eglSwapBuffers(display, mEncodeSurface);
        // A mid-stream drain takes what output is ready and returns at the first empty dequeue, so
        // a frame costs at most one extra 10 ms wait.
        drain(false);
    }

    /** Hands the encoder's finished buffers to the store; at the end, waits for the last one. */
    private void drain(boolean endOfStream) {
        if (endOfStream) {
            // After this the encoder takes no more frames and at last emits a buffer flagged
            // end-of-stream.
            mEncoder.signalEndOfInputStream();
        }
        int waits = 0;
        while (true) {
            int index = mEncoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // In the final drain, empty dequeues are counted: with 10 ms timeouts and 50 waits
                // it gives up on the 51st, after about half a second.
                if (!endOfStream || ++waits > MAX_END_WAITS) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The output format comes before the first real sample; the MP4 store also starts
                // its muxer at this point.
                mTrack = mStore.addTrack(mEncoder.getOutputFormat());
            } else if (index >= 0) {
                ByteBuffer data = mEncoder.getOutputBuffer(index);
                // the codec's set-up data travels in the format the track was added with
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0
                        && mBufferInfo.size > 0 && mTrack >= 0 && data != null) {
                    // Position and limit frame exactly the sample's bytes: offset 0 and size 4096
                    // give the range [0, 4096).
                    data.position(mBufferInfo.offset);
                    data.limit(mBufferInfo.offset + mBufferInfo.size);
                    mStore.addData(mTrack, data, mBufferInfo);
                }
                // Every dequeued buffer goes back to the encoder, written or not, or it runs out
                // of output buffers.
                mEncoder.releaseOutputBuffer(index, false);
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    /**
     * Drain and stop errors are only logged, so that release, the surfaces and the close of the
     * store still follow.
     */
    public void stopRecord() {
        if (mEncoder == null) {
            return;
        }
        try {
            drain(true);
            mEncoder.stop();
        } catch (RuntimeException e) {
            Log.e(TAG, "stopping the encoder", e);
        }
        mEncoder.release();
        mEncoder = null;
        if (mDisplay != null) {
            onDestroy(mDisplay);
        }
        if (mInputSurface != null) {
            mInputSurface.release();
            mInputSurface = null;
        }
        if (mOverlayFilter != null) {
            mOverlayFilter.destroy();
        }
        // Closing the store finishes the file; the MP4 store stops its muxer only if a track was
        // added.
        mStore.close();
    }

    public void onDestroy(EGLDisplay display) {
        if (mEncodeSurface != null) {
            // A second call does nothing, since the field is cleared; the next doFrame would make
            // a new surface.
            EGL14.eglDestroySurface(display, mEncodeSurface);
            mEncodeSurface = null;
        }
    }

    /** A new video size: the copy program is made again for it. */
    public void reInit() {
        if (mCopyFilter != null) {
            // Deleting the program needs the GL context current; the next doFrame without an
            // overlay makes a new one and gives it that frame's texture size.
            mCopyFilter.destroy();
            mCopyFilter = null;
        }
    }
}
