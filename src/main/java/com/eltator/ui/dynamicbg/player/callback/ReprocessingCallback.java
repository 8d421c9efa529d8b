/*
 * Renders video frames from an external SurfaceTexture into an offscreen FrameBuffer, then draws
 * that buffer's texture to a preview surface and, while a recording is active, to an encoder
 * surface. Most GL work is posted to mContextHandler, so it runs on the thread that owns the
 * shared EGL context. The size setters write fields directly, and later posted tasks read them.
 * setSourceSize should come before bindOesFilter, because the filter setup reads the source size
 * and crop when it runs. After that, each frame goes through preRender then postRender,
 * startRecord, startBlendingOverlay and stopRecord switch the encoder path on and off, and destroy
 * releases both surfaces.
 */
package com.eltator.ui.dynamicbg.player.callback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.eltator.ui.dynamicbg.CodecErrorCallback;
import com.eltator.ui.dynamicbg.FrameBuffer;
import com.eltator.ui.dynamicbg.RecordStatusManager;
import com.eltator.ui.dynamicbg.base.IHardStore;
import com.eltator.ui.dynamicbg.base.Mp4RecordCompleteListener;
import com.eltator.ui.dynamicbg.outputvideo.EncoderSurface;
import com.eltator.ui.dynamicbg.outputvideo.PreviewSurface;
import com.eltator.ui.dynamicbg.shader.OesFilter;
import com.eltator.ui.dynamicbg.shader.OverlayBlendingFilter;

public class ReprocessingCallback extends SpeedControlCallback {

    private OesFilter mOesFilter;
    private PreviewSurface previewSurface;
    private EncoderSurface encoderSurface;
    private SurfaceTexture previewTexture;
    /**
     * Offscreen target for the filtered frame. Its cached texture id is what both the preview and
     * the encoder draw from.
     */
    private FrameBuffer sourceFrame;

    private int previewWidth;
    private int previewHeight;
    private int sourceWidth;
    private int sourceHeight;
    private EGLDisplay eglDisplay;
    private EGLConfig mEglConfig;
    private EGLContext mEglContext;
    private Handler mContextHandler;
    private SurfaceTexture mInputSurfaceTexture;
    private int mInputSurfaceTextureId;
    /**
     * Optional crop in source pixels. When null, the whole sourceWidth by sourceHeight frame is
     * used.
     */
    private Rect videoCutRect;
    /**
     * Set by preRender and read later by the posted renderFrame, so it holds whichever value was
     * stored last when the task runs.
     */
    private long presentationTimeUs;

    public ReprocessingCallback(FrameBuffer frameBuffer, EGLDisplay eglDisplay, EGLConfig eglConfig, EGLContext mEglContext,
                                Handler contextHandler, int previewWidth, int previewHeight, SurfaceTexture renderTexture, int mInputSurfaceTextureId) {
        mContextHandler = contextHandler;
        sourceFrame = frameBuffer;
        this.eglDisplay = eglDisplay;
        this.mEglConfig = eglConfig;
        this.mEglContext = mEglContext;
        this.previewSurface = new PreviewSurface();
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        this.mInputSurfaceTexture = renderTexture;
        this.mInputSurfaceTextureId = mInputSurfaceTextureId;
    }

    public void destroy() {
        // Runs the teardown immediately when already on the context thread. Otherwise it is queued
        // behind any frames already posted.
        if (Looper.myLooper() == mContextHandler.getLooper()) {
            destroyInternal();
        } else {
            mContextHandler.post(this::destroyOnContextThread);
        }
    }

    @Override
    public void adjustRenderUVPosition(int x, int y) {
        // A zero size would make the divisions below produce infinite or NaN coordinates, so the
        // update is skipped.
        if (y == 0 || x == 0) {
            return;
        }

        mContextHandler.post(() -> {
            // The arguments are swapped to match the parameter order: x is the width and y is the
            // height.
            updateTextureCoords(y, x);
        });
    }

    /**
     * Relies on an earlier bindOesFilter having set mOesFilter. Example: with a 720-wide source in
     * a 768-wide buffer, the right-hand u is 720/768 = 0.9375, so the padding columns are not
     * sampled.
     */
    private void updateTextureCoords(int actualHeight, int actualWidth) {
        if (videoCutRect == null) {
            mOesFilter.setTextureCo(new float[]{
                    0f, 0f,
                    0f, sourceHeight * 1.0f / actualHeight,
                    sourceWidth * 1.0f / actualWidth, 0f,
                    sourceWidth * 1.0f / actualWidth, sourceHeight * 1.0f / actualHeight
            });
        } else {
            mOesFilter.setTextureCo(new float[]{
                    videoCutRect.left * 1.0f / actualWidth, videoCutRect.top * 1.0f / actualHeight,
                    videoCutRect.left * 1.0f / actualWidth, videoCutRect.bottom * 1.0f / actualHeight,
                    videoCutRect.right * 1.0f / actualWidth, videoCutRect.top * 1.0f / actualHeight,
                    videoCutRect.right * 1.0f / actualWidth, videoCutRect.bottom * 1.0f / actualHeight
            });
        }
    }

    public void setSourceSize(int actualWidth, int actualHeight, Rect rect) {
        this.sourceWidth = actualWidth;
        this.sourceHeight = actualHeight;
        this.videoCutRect = rect;
    }

    public void setPreviewSize(int actualWidth, int actualHeight) {
        this.previewWidth = actualWidth;
        this.previewHeight = actualHeight;
    }

    public void bindPreviewTexture(SurfaceTexture previewTexture) {
        // A different texture means the old preview surface state is released. The release is
        // queued before clearPreview's task, so on the same Handler it runs first.
        if (this.previewTexture != null && this.previewTexture != previewTexture) {
            mContextHandler.post(this::releasePreviewSurface);
        }
        // Assigned on the caller thread right away, so the queued clear already sees the new
        // texture.
        this.previewTexture = previewTexture;
        this.clearPreview();
    }

    /**
     * Replaces any previous filter and builds the new one on the context thread, sizing it to the
     * crop when one is set.
     */
    private void applyOesFilter(OesFilter oesFilter) {
        if (mOesFilter != null) {
            mOesFilter.destroy();
        }
        mOesFilter = oesFilter;
        mOesFilter.create();
        mOesFilter.sizeChanged(videoCutRect == null ? sourceWidth : videoCutRect.width(), videoCutRect == null ? sourceHeight : videoCutRect.height());
        // Full-screen quad. Each texture pair below matches the vertex pair at the same position.
        mOesFilter.setVertexCo(new float[]{-1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f, -1.0f});
        if (videoCutRect != null) {
            // Normalises the crop against the full source. Example: a 720x1280 source with top 140
            // and bottom 1140 gives v from 0.109 to 0.891.
            mOesFilter.setTextureCo(new float[]{
                    videoCutRect.left * 1.0f / sourceWidth, videoCutRect.top * 1.0f / sourceHeight,
                    videoCutRect.left * 1.0f / sourceWidth, videoCutRect.bottom * 1.0f / sourceHeight,
                    videoCutRect.right * 1.0f / sourceWidth, videoCutRect.top * 1.0f / sourceHeight,
                    videoCutRect.right * 1.0f / sourceWidth, videoCutRect.bottom * 1.0f / sourceHeight
            });
        } else {
            mOesFilter.setTextureCo(new float[]{0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f});
        }
    }

    @Override
    public void preRender(long presentationTimeUs) {
        super.preRender(presentationTimeUs);
        this.presentationTimeUs = presentationTimeUs;
    }

    @Override
    public void postRender(boolean recordEnabled, boolean previewEnabled) {
        // Only queues the draw. The preview and record flags are captured at post time.
        mContextHandler.post(() -> renderFrame(previewEnabled, recordEnabled));
    }

    private void renderFrame(boolean previewEnabled, boolean recordEnabled) {
        int actualWidth, actualHeight;
        if (videoCutRect == null) {
            actualWidth = sourceWidth;
            actualHeight = sourceHeight;
        } else {
            actualWidth = videoCutRect.width();
            actualHeight = videoCutRect.height();
        }

        try {
            // Latches the newest decoded frame into mInputSurfaceTextureId. If that fails, the
            // whole frame is dropped, so neither the preview nor the encoder receives stale
            // output.
            mInputSurfaceTexture.updateTexImage();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        //内部处理SurfaceTexture 输出到textureBuffer
        sourceFrame.bindFrameBuffer(actualWidth, actualHeight);
        // The viewport must match the buffer size, which is the crop size when cropping, or the
        // draw would be scaled wrongly.
        GLES20.glViewport(0, 0, actualWidth, actualHeight);
        mOesFilter.draw(mInputSurfaceTextureId);
        sourceFrame.unBindFrameBuffer();

        if (previewSurface != null) {
            // The frame is drawn at the source or crop size and fitted into the preview
            // dimensions. The negated preview flag is passed on as given.
            previewSurface.doFrame(eglDisplay, mEglConfig, mEglContext, previewTexture, sourceFrame.getCacheTextureId(), actualWidth, actualHeight,
                    previewWidth, previewHeight, !previewEnabled);
        }

        if (encoderSurface != null) {
            // Receives both the timestamp stored by preRender and the SurfaceTexture's own frame
            // timestamp.
            encoderSurface.doFrame(eglDisplay, mEglConfig, mEglContext, sourceFrame.getCacheTextureId(), actualWidth, actualHeight, recordEnabled, previewEnabled,
                    presentationTimeUs, mInputSurfaceTexture.getTimestamp());
        }
    }

    private void destroyOnContextThread() {
        destroyInternal();
    }

    /**
     * Nulling the fields makes any renderFrame still queued skip both outputs.
     */
    private void destroyInternal() {
        if (previewSurface != null) {
            previewSurface.onDestroy(eglDisplay);
            previewSurface = null;
        }
        if (encoderSurface != null) {
            encoderSurface.onDestroy(eglDisplay);
            encoderSurface = null;
        }
    }

    /**
     * Keeps the PreviewSurface object itself, since doFrame is handed the current previewTexture
     * on each frame.
     */
    private void releasePreviewSurface() {
        if (previewSurface != null && eglDisplay != null) {
            previewSurface.onDestroy(eglDisplay);
        }
    }

    public void clearPreview() {
        mContextHandler.post((this::clearPreviewInternal));
    }

    private void clearPreviewInternal() {
        Log.d("BgRenderView", "clearPreview post " + eglDisplay + "   mEglContext:" + mEglContext);
        if (previewSurface != null && eglDisplay != null && mEglContext != null) {
            previewSurface.clearSurface(previewTexture, eglDisplay, mEglContext, mEglConfig);
        }
    }

    public void startRecord(Context context, int containerWidth, int containerHeight, IHardStore hardStore, CodecErrorCallback codecErrorCallback) {
        // Set on the caller thread before the encoder exists. It is reset only if starting the
        // encoder fails.
        RecordStatusManager.isRecording = true;
        mContextHandler.post(() -> startRecordInternal(hardStore, context, containerWidth, containerHeight, codecErrorCallback));
    }

    @Override
    public void reInit() {
        mContextHandler.post(this::reInitInternal);
    }

    /**
     * Resets both surfaces and the stored timestamp before the superclass resets its own state.
     */
    private void reInitInternal() {
        if (previewSurface != null) {
            previewSurface.reInit();
        }
        if (encoderSurface != null) {
            encoderSurface.reInit();
        }
        presentationTimeUs = 0;
        super.reInit();
    }

    public void bindOesFilter(OesFilter oesFilter) {
        //直接移到具体的线程中
        mContextHandler.post(() -> applyOesFilter(oesFilter));
    }

    public void startBlendingOverlay(Context context, int videoWidth, int videoHeight, IHardStore mEncodeHardStore, Bitmap overLayBitmap, Mp4RecordCompleteListener recordCompleteListener) {
        mContextHandler.post(() -> startOverlayRecord(mEncodeHardStore, overLayBitmap, context, videoWidth, videoHeight, recordCompleteListener));
    }

    /**
     * Builds an encoder that blends the given bitmap over each frame. On failure the encoder is
     * dropped and the listener gets the exception message.
     */
    private void startOverlayRecord(IHardStore hardStore, Bitmap overLayBitmap, Context context, int videoWidth, int videoHeight, Mp4RecordCompleteListener recordCompleteListener) {
        encoderSurface = new EncoderSurface(hardStore);
        OverlayBlendingFilter overlayBlendingFilter = new OverlayBlendingFilter();
        overlayBlendingFilter.setOverlay(overLayBitmap);
        overlayBlendingFilter.onCreate();
        encoderSurface.bindOverlayBlendingFilter(overlayBlendingFilter);
        try {
            encoderSurface.startRecord(context, MediaFormat.MIMETYPE_VIDEO_AVC,
                    videoWidth, videoHeight, videoHeight * videoHeight * 3, 24, 1);
        } catch (Exception e) {
            e.printStackTrace();
            encoderSurface = null;
            recordCompleteListener.onError(e.getMessage());
        }
    }

    /**
     * On failure the recording flag is cleared, the encoder is dropped, and the error message is
     * passed to codecErrorCallback.
     */
    private void startRecordInternal(IHardStore hardStore, Context context, int containerWidth, int containerHeight, CodecErrorCallback codecErrorCallback) {
        encoderSurface = new EncoderSurface(hardStore);
        try {
            encoderSurface.startRecord(context, MediaFormat.MIMETYPE_VIDEO_AVC,
                    containerWidth, containerHeight, containerHeight * containerHeight * 3, 24, 1);
        } catch (Exception e) {
            e.printStackTrace();
            RecordStatusManager.isRecording = false;
            encoderSurface = null;
            codecErrorCallback.onPreviewRecordError(e.getMessage());
        }
    }

    public void stopRecord() {
        mContextHandler.post(this::stopRecordInternal);
    }

    private void stopRecordInternal() {
        // Clearing encoderSurface after stopping means later frames go only to the preview.
        if (encoderSurface != null) {
            encoderSurface.stopRecord();
            encoderSurface = null;
        }
    }
}
