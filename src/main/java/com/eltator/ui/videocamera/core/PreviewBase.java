/*
 * Abstract camera preview, capture and playback API built on a ZoomTextureView. The subclass
 * receives the texture's surface callbacks because the constructor registers this object as the
 * texture's listener. It keeps shared state flags such as facing, texture availability and surface
 * readiness, and stores the listeners the UI sets. Subclasses call the notify methods from worker
 * threads; these move the ratio, preview-start and first-frame callbacks onto the main thread and
 * re-check the listener when the posted task runs.
 */
package com.eltator.ui.videocamera.core;

import android.view.TextureView;

import com.telmetor.baseframework.utils.VersaExecutor;
import com.eltator.ui.videocamera.core.capture.OnCameraLostListener;
import com.eltator.ui.videocamera.core.widget.ZoomTextureView;

import java.io.File;

/**
 * 预览和拍照逻辑抽象
 */
public abstract class PreviewBase implements TextureView.SurfaceTextureListener {

    public ZoomTextureView previewTextureView;

    public abstract boolean isFrontFacing();

    public OnCameraLostListener mCameraLostListener;

    /**
     * Holds the facing last requested by the subclass's openCamera or switchCamera.
     */
    public boolean isFront;

    /**
     * Set by the subclass when a camera open is requested before the texture is available.
     */
    public boolean alreadyPreview;

    /**
     * True from the texture's available callback until the texture is destroyed; while it is
     * false, the subclass refuses to open the camera or zoom.
     */
    public boolean isPreviewTextureAvailable;

    /**
     * Volatile because it is written from renderer callbacks and read from other threads. It
     * becomes true once the renderer is prepared and false after the texture is destroyed.
     */
    public volatile boolean surfaceInitSuccess = false;

    /**
     * 成功拍照回调接口
     */
    public OnTakePhotoListener mTakePhotoListener;

    /**
     * The texture view must be non-null; from here on, its surface events arrive in this object's
     * onSurfaceTexture callbacks.
     */
    public PreviewBase(ZoomTextureView textureView) {
        previewTextureView = textureView;
        textureView.setSurfaceTextureListener(this);
        /* 设置该TextureView背景透明*/
        previewTextureView.setOpaque(false);
    }

    public abstract boolean openCamera(boolean front);

    /**
     * 停止本地预览
     */
    public abstract boolean stopPreview();

    /**
     * 开始本地预览
     */
    public abstract boolean startPreview();

    /**
     * 当录制的时候做的一些准备
     */
    public abstract void prepareRecord(boolean flag);

    public abstract void needToPrepareRecord();

    public abstract void releaseEverything();

    public abstract void startRecord(String path);

    public abstract void stopRecord();

    public abstract void resetPlay();

    public abstract void playImage(File file);

    public abstract boolean playback(File file, OnPlayVideoListener listener);

    public abstract void pausePlayback();

    public abstract void resumePlayback();

    public abstract void stopPlayback();

    public abstract void stopPlayback(boolean flag);

    public abstract boolean pausePreview();

    public abstract boolean resumePreview();

    public abstract void resetCameraMatrix();

    /**
     * 设置状态栏高度
     */
    public abstract void setStatusHeight(int height);

    /**
     * 设置为特定的预览宽高比模式
     */
    public abstract void setPreviewMode(@PreviewViewInfo.PreviewMode int mode);

    /**
     * 获得当前预览模式
     */
    @PreviewViewInfo.PreviewMode
    public abstract int getPreviewMode();

    public abstract boolean switchCamera();

    public abstract boolean isFlashLightSupport();

    public abstract boolean isFlashLightOn();

    public abstract boolean switchFlashLight();

    public abstract int zoom(int value);

    public abstract void takePhoto();

    public abstract void processGetCaptureImage(OnGetCaptureImageListener listener);

    /**
     * 设置美颜
     */
    public abstract void setBeauty(@BeautyLevel int beautyLevel);


    public abstract boolean isCameraFront();


    private OnSurfaceRatioChangedListener mSurfaceRatioChangedListener;

    public boolean isSurfaceInitSuccess() {
        return surfaceInitSuccess;
    }

    /**
     * One-shot flag for the first frame; nothing here clears it, so the capture-start callback
     * fires at most once per instance.
     */
    private boolean mCaptureStarted = false;

    /**
     * 第一次onNewFrame才会回调
     */
    private OnCaptureStartListener mCaptureStartListener;

    public void setOnSurfaceInitSuccessListener(OnSurfaceInitSuccessListener
                                                        listener) {
        mOnSurfaceInitSuccessListener = listener;
    }

    public OnSurfaceInitSuccessListener mOnSurfaceInitSuccessListener;

    public void setOnSurfaceRatioChangedListener(OnSurfaceRatioChangedListener listener) {
        mSurfaceRatioChangedListener = listener;
    }

    public void setOnTakePhotoListener(OnTakePhotoListener listener) {
        mTakePhotoListener = listener;
    }

    public void setOnCameraLostListener(OnCameraLostListener listener) {
        mCameraLostListener = listener;
    }

    public void setOnCaptureStartListener(OnCaptureStartListener listener) {
        mCaptureStartListener = listener;
    }

    /**
     * 在主线程通知预览已开始
     */
    public void notifyPreviewSize(PreviewViewInfo info) {
        // Nothing is posted when no listener is set, so a listener set afterwards misses this
        // notification.
        if (mSurfaceRatioChangedListener != null) {
            VersaExecutor.uiThreadHandler().post(() -> dispatchAfterStartPreview(info));
        }
    }

    /**
     * Runs later on the main thread and re-checks the listener, since it may be cleared between
     * posting and running.
     */
    private void dispatchAfterStartPreview(PreviewViewInfo info) {
        if (mSurfaceRatioChangedListener != null) {
            mSurfaceRatioChangedListener.afterStartPreview(info);
        }
    }

    /**
     * 仅在首次调用时于主线程回调 mCaptureStartListener
     */
    public void notifyCaptureStartListenerOnMainThread() {
        if (mCaptureStarted) {
            return;
        }
        // The flag is set even when no listener is registered, so a listener attached after the
        // first frame is never told.
        mCaptureStarted = true;
        if (mCaptureStartListener != null) {
            VersaExecutor.uiThread().execute(() -> dispatchCaptureStart());
        }
    }

    private void dispatchCaptureStart() {
        if (mCaptureStartListener != null) {
            mCaptureStartListener.onCaptureStart();
        }
    }

    /**
     * 在主线程通知预览区域高宽比变化
     */
    public void notifySurfaceRatioChanged(PreviewViewInfo info) {
        if (mSurfaceRatioChangedListener != null) {
            VersaExecutor.uiThreadHandler().post(() -> dispatchSurfaceRatioChanged(info));
        }
    }

    private void dispatchSurfaceRatioChanged(PreviewViewInfo info) {
        if (mSurfaceRatioChangedListener != null) {
            mSurfaceRatioChangedListener.onSurfaceRatioChanged(info);
        }
    }

    /**
     * 作用在于处理预览区域的高宽比改变
     */
    public interface OnSurfaceRatioChangedListener {
        /**
         * 界面高宽比发生变化回调
         */
        void onSurfaceRatioChanged(PreviewViewInfo info);

        /**
         * 开始预览后回调
         */
        void afterStartPreview(PreviewViewInfo info);

    }

    /**
     * Told once, when the first preview frame arrives through the subclass's frame callback.
     */
    public interface OnCaptureStartListener {
        void onCaptureStart();
    }
}
