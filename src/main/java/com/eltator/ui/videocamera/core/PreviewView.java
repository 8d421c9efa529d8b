/*
 * Concrete preview that builds its pipeline when the texture appears: it creates the NewCapturer,
 * then a PreviewRenderer on that surface. Once the renderer reports ready, it prepares the
 * capturer with the renderer's EGL context and subscribes to its frames. Each frame the capturer
 * delivers is passed to the renderer, and the first one fires the capture-start listener. A photo
 * is taken by arming a one-shot record listener on the renderer and reading the next reported
 * texture back into a Bitmap.
 */
package com.eltator.ui.videocamera.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;

import androidx.annotation.MainThread;

import com.telmetor.baseframework.utils.VersaExecutor;
import com.eltator.ui.videocamera.core.capture.CaptureListener;
import com.eltator.ui.videocamera.core.capture.NewCapturer;
import com.eltator.ui.videocamera.core.preview.PreviewRenderer;
import com.eltator.ui.videocamera.core.preview.PreviewRendererStatusListener;
import com.eltator.ui.videocamera.core.program.TexBufferUtils;
import com.eltator.ui.videocamera.core.widget.ZoomTextureView;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * 相机预览与拍照实现
 */
public class PreviewView extends PreviewBase
        implements PreviewRendererStatusListener, CaptureListener, OnNewFrameListener {

    private static final String TAG = "PreviewView";

    private PreviewViewInfo mPreviewViewInfo = new PreviewViewInfo();

    private Context mContext;

    /* 预览渲染器 */
    private PreviewRenderer mPreviewRenderer;

    /* 相机采集工具 */
    private NewCapturer mNewCapturer;

    /**
     * Holds a record-prep request made before the renderer is ready; onPreviewRendererPrepared
     * consumes it once.
     */
    private boolean needToPrepareRecord;

    public PreviewView(Context context, ZoomTextureView textureView) {
        super(textureView);
        mContext = context;
        initZoom();
        // resetCameraMatrix runs before any surface callback, so it uses whatever texture size
        // PreviewViewInfo starts with.
        resetCameraMatrix();
    }


    @Override
    @ThreadName(NewCapturer.class)
    public void onNewFrame(int texId, Bitmap bitmap, boolean nv, long timeStamp) {

        // The renderer always exists here, since the capturer only gets this frame listener inside
        // the renderer's prepared callback.
        emitEffectFilterSimple(texId, bitmap, nv, timeStamp);
        notifyCaptureStartListenerOnMainThread();
    }

    private void emitEffectFilterSimple(int texId, Bitmap bitmap, boolean nv, long timeStamp) {

        mPreviewRenderer.previewAFrame(texId, bitmap, nv, timeStamp);
    }

    @Override
    public void prepareRecord(boolean flag) {

    }

    @Override
    public void needToPrepareRecord() {
        needToPrepareRecord = true;
    }

    @Override
    public void onPreviewRendererDestroyed() {
    }

    @Override
    public void onPreviewRendererPrepared(EGLDisplay display, EGLContext context) {
        // Capture is prepared with the renderer's EGL context before the listeners are attached,
        // and readiness is signalled only after both are set.
        mNewCapturer.prepare(context);
        mNewCapturer.setCaptureListener(this);
        mNewCapturer.setOnNewFrameListener(this);

        onRendererSuccess();

        if (needToPrepareRecord) {
            prepareRecord(true);
            needToPrepareRecord = false;
        }
    }

    @Override
    public void onCapturePrepared(EGLDisplay display, EGLContext context) {
    }

    @Override
    public void onCaptureDestroyed() {
    }

    /**
     * 当渲染器初始化就绪
     */
    public void onRendererSuccess() {
        // Set before the listener runs, so the listener already sees isSurfaceInitSuccess as true.
        surfaceInitSuccess = true;

        if (mOnSurfaceInitSuccessListener != null) {
            mOnSurfaceInitSuccessListener.onSurfaceInitSuccess();
        }
    }

    @Override
    @MainThread
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
                                          int height) {
        isPreviewTextureAvailable = true;
        mPreviewViewInfo.setTextureWidth(width);
        mPreviewViewInfo.setTextureHeight(height);
        SizeInfo previewInfo = mPreviewViewInfo.getVideoInfo();
        // The video size is seeded with the texture size too, so the first ratio notification
        // carries both.
        previewInfo.setWidth(width);
        previewInfo.setHeight(height);
        notifySurfaceRatioChanged(mPreviewViewInfo);

        // The capturer exists before the renderer's thread prepares, since that thread hands it the EGL context.
        mNewCapturer = new NewCapturer(mContext, mPreviewViewInfo);
        // Applies a level chosen through setBeauty before the capturer existed.
        mNewCapturer.setBeautyLevel(mPrepareBeautyLevel);

        mPreviewRenderer = new PreviewRenderer(mContext, mPreviewViewInfo,
                surface);
        mPreviewRenderer.setPreviewRendererStatusListener(this);
        mPreviewRenderer.prepare();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
                                            int height) {
        // Only the texture size changes here; the video size keeps the values set when the texture
        // first appeared.
        mPreviewViewInfo.setTextureWidth(width);
        mPreviewViewInfo.setTextureHeight(height);
        notifySurfaceRatioChanged(mPreviewViewInfo);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        isPreviewTextureAvailable = false;
        surfaceInitSuccess = false;
        releaseEverything();

        // Returning false tells TextureView not to release the SurfaceTexture itself after this
        // callback.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public boolean openCamera(boolean front) {
        // isFront is stored even when the open is deferred or fails. Until the texture is
        // available, this only marks alreadyPreview and returns false.
        isFront = front;
        if (!isPreviewTextureAvailable) {
            alreadyPreview = true;
            return false;
        }

        boolean success = mNewCapturer.openCamera(isFront, mCameraLostListener);
        // Recorded after the open whatever its result, and this is the facing resumePreview
        // reopens with.
        mPreviewViewInfo.setFrontFacing(isFront);

        return success;
    }

    /**
     * 停止本地预览
     */
    @Override
    public boolean stopPreview() {

        mNewCapturer.stopCamera();
        mPreviewViewInfo.getPreviewInfo().setStatus(2);
        return true;
    }

    /**
     * 开始本地预览
     */
    @Override
    public boolean startPreview() {
        mNewCapturer.startPreview();
        notifyPreviewSize(mPreviewViewInfo);
        return true;
    }

    public void releaseEverything() {
        // The null checks allow this call before the texture ever became available. resetLock then
        // restores the shared static lock state for the next renderer.
        if (mNewCapturer != null) {
            mNewCapturer.stopCamera();
            mNewCapturer.release();
        }
        if (mPreviewRenderer != null) {
            mPreviewRenderer.release();
        }

        BaseRenderer.resetLock();
    }

    @Override
    public void startRecord(String path) {

    }

    @Override
    public void stopRecord() {

    }

    @Override
    public void resetPlay() {

    }

    @Override
    public void playImage(File file) {

    }

    @Override
    public boolean playback(File file, OnPlayVideoListener listener) {
        return true;
    }

    @Override
    public void pausePlayback() {

    }

    @Override
    public void resumePlayback() {

    }

    @Override
    public void stopPlayback() {

    }

    @Override
    public void stopPlayback(boolean flag) {

    }

    @Override
    public void processGetCaptureImage(OnGetCaptureImageListener listener) {

    }

    @Override
    public boolean pausePreview() {
        return stopPreview();
    }

    @Override
    public boolean resumePreview() {
        // Reopens with the facing recorded in the preview info and starts the preview only if that
        // open succeeded. For example, with the texture gone, openCamera returns false and no
        // preview starts.
        stopPreview();
        boolean success = openCamera(mPreviewViewInfo.isFrontFacing());
        if (success)
            return startPreview();
        return false;
    }

    @Override
    public void resetCameraMatrix() {
        // The video size must be set from the texture size before calculateMatrix, and listeners
        // are told of the new ratio afterwards.
        mPreviewViewInfo.setUsingPhoto(true);
        SizeInfo cameraMatrix = mPreviewViewInfo.getVideoInfo();
        cameraMatrix.setWidth(mPreviewViewInfo.getTextureWidth());
        cameraMatrix.setHeight(mPreviewViewInfo.getTextureHeight());
        mPreviewViewInfo.calculateMatrix();
        notifySurfaceRatioChanged(mPreviewViewInfo);
    }

    /**
     * 设置状态栏高度
     */
    @Override
    public void setStatusHeight(int height) {
        mPreviewViewInfo.setStatusHeight(height);
    }

    /**
     * 设置为特定的预览宽高比模式
     */
    @Override
    public void setPreviewMode(@PreviewViewInfo.PreviewMode int mode) {
        mPreviewViewInfo.setPreviewMode(mode);
    }

    /**
     * 获得当前预览模式
     */
    @Override
    @PreviewViewInfo.PreviewMode
    public int getPreviewMode() {
        return mPreviewViewInfo.getPreviewMode();
    }

    @Override
    public boolean switchCamera() {
        // 完全停止
        stopPreview();
        // Flips before reopening and does not start the preview. For example, from front it stops,
        // sets isFront false and opens the back camera, and isFront stays flipped if the open
        // fails.
        isFront = !isFront;
        return openCamera(isFront);
    }

    @Override
    public boolean isFlashLightSupport() {
        return mNewCapturer.isFlashLightSupport();
    }

    @Override
    public boolean isFlashLightOn() {
        return mNewCapturer.isFlashLightOn();
    }

    @Override
    public boolean switchFlashLight() {
        return mNewCapturer.switchFlashLight();
    }


    @Override
    public int zoom(int newZoom) {
        // Returns -1 while the texture is unavailable; the pinch handler treats any negative
        // result as no change.
        if (!isPreviewTextureAvailable)
            return -1;

        return mNewCapturer.zoom(newZoom);
    }

    /**
     * Holds the last level from setBeauty, 0 (BEAUTY_NONE) by default, until the capturer exists.
     */
    private int mPrepareBeautyLevel;

    @Override
    public void setBeauty(@BeautyLevel int beautyLevel) {
        // 设置美颜
        mPrepareBeautyLevel = beautyLevel;
        if (mNewCapturer != null)
            mNewCapturer.setBeautyLevel(beautyLevel);
    }

    @Override
    public boolean isCameraFront() {
        return isFront;
    }

    @Override
    public boolean isFrontFacing() {
        return mPreviewViewInfo.isFrontFacing();
    }

    @Override
    public void takePhoto() {
        // Arms a one-shot listener: the photo comes from the next frame the renderer reports, and
        // a second call before then just replaces the listener.
        mPreviewRenderer.setRecordListener((texId, bitmap, timeStamp, presentationTime, nv) -> {
            captureFrame(texId, bitmap, timeStamp, presentationTime, nv);
        });
    }

    /**
     * The buffer must hold width times height ARGB_8888 pixels at 4 bytes each, or
     * copyPixelsFromBuffer throws; for example, 1080 x 1920 needs 8,294,400 bytes. Clearing the
     * listener makes each takePhoto yield one photo.
     */
    private void captureFrame(int texId, Bitmap bitmap, long timeStamp, long presentationTime, boolean nv) {
        int width = mPreviewViewInfo.getTextureWidth();
        int height = mPreviewViewInfo.getTextureHeight();
        ByteBuffer bb = TexBufferUtils.toBuffer(texId, width, height);
        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        newBitmap.copyPixelsFromBuffer(bb);

        mPreviewRenderer.setRecordListener(null);

        if (mTakePhotoListener != null) {
            VersaExecutor.uiThread().execute(() ->  dispatchTakePhoto(newBitmap));
        }
    }

    private void dispatchTakePhoto(Bitmap bitmap) {
        mTakePhotoListener.onTakePhoto(bitmap);
    }

    private void initZoom() {
        // Zoom is relative per gesture: each pinch starts from the last zoom the capturer
        // accepted.
        previewTextureView.addOnZoomListener(new ZoomTextureView.OnZoomListener() {
            private int mZoomValue = 1;
            private int mStartZoomValue = -1;

            @Override
            public void onZoom(float level) {
                if (mStartZoomValue < 0)
                    mStartZoomValue = mZoomValue;

                // The scale offsets the baseline by 50 steps per unit, truncated; for example,
                // baseline 1 and level 1.5 request zoom 26.
                int newZoom = zoom(mStartZoomValue + ((int) ((level - 1f) * 50)));
                if (newZoom < 0)
                    return;

                mZoomValue = newZoom;
            }

            @Override
            public void onZoomEnd() {
                // Clearing the baseline makes the next gesture start from the last applied zoom.
                mStartZoomValue = -1;
            }
        });
    }
}
