/*
 * Drives one Android camera for capture. It opens a camera of the requested facing, or else the
 * other one, chooses a preview size, and streams preview frames into the camera texture of a
 * CaptureRenderer. The expected order is openCamera, prepare with a shared EGL context,
 * setCaptureListener, then startPreview. The renderer reports readiness through onCapturePrepared,
 * which starts the preview on the UI thread if the camera is still open. Each preview start
 * numbers its frame listener, so frames from older listeners are never flagged as first frames,
 * and stopCamera releases the camera.
 */
package com.eltator.ui.videocamera.core.capture;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Size;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;

import com.telmetor.baseframework.utils.VersaExecutor;
import com.eltator.ui.videocamera.core.BeautyLevel;
import com.eltator.ui.videocamera.core.OnNewFrameListener;
import com.eltator.ui.videocamera.core.PreviewViewInfo;
import com.eltator.ui.videocamera.core.SizeInfo;

import java.io.IOException;
import java.util.List;

import unnamed.CameraErrorHandler;

public class NewCapturer implements CaptureListener {
    private static final String TAG = "NewCapturer";

    /**
     * Frame callback bound to one preview start; mOrder holds the value of currentPreviewOrder
     * when the listener was created.
     */
    public class PreviewOnFrameListener implements SurfaceTexture.OnFrameAvailableListener {
        private int mOrder;

        public PreviewOnFrameListener(int order) {
            mOrder = order;
        }

        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            // A listener from an earlier start still forwards the frame to the renderer, but never
            // as a first frame.
            if (currentPreviewOrder != mOrder) {
                mCaptureRenderer.processOneFrame(false, mCameraFacingFront);
                return;
            }

            // Each preview start sets status 0, so only the first frame after it flips the status
            // to 1, recomputes the preview matrix and is passed on with true.
            if (mPreviewViewInfo.getPreviewInfo().getStatus() == 0) {
                mPreviewViewInfo.getPreviewInfo().setStatus(1);
                mPreviewViewInfo.calculateMatrix();

                mCaptureRenderer.processOneFrame(true, mCameraFacingFront);
            } else {
                mCaptureRenderer.processOneFrame(false, mCameraFacingFront);
            }
        }
    }

    private Context mContext;
    private CaptureRenderer mCaptureRenderer;
    private PreviewViewInfo mPreviewViewInfo;
    private CaptureListener mCaptureListener;
    /**
     * Bumped on every preview start and compared against each listener's mOrder to tell current
     * frames from stale ones.
     */
    private int currentPreviewOrder = 0;
    /**
     * True between starting the camera preview and stopCamera; it tells stopCamera whether a
     * preview must be stopped.
     */
    private boolean mCameraPreviewing = false;
    private Camera mCamera;

    /**
     * Facing of the camera actually opened, which may differ from the one requested.
     */
    private boolean mCameraFacingFront = false;
    /**
     * Torch state as last set by switchFlashLight, not read back from the camera.
     */
    private boolean mLightOn = false;

    /**
     * Beauty level kept so it can be applied to a renderer that prepare creates later.
     */
    private int mPrepareBeautyLevel;

    public NewCapturer(Context context, PreviewViewInfo previewViewInfo) {
        mContext = context;
        mPreviewViewInfo = previewViewInfo;
    }

    private void onCapturePreparedUi() {
        // The camera may have been stopped while the renderer prepared; the next open starts it.
        if (mCamera != null) {
            startPreviewIfCaptureRendererPrepared();
        }
    }

    /**
     * Returns false when the device reports no cameras or neither facing could be opened, leaving
     * mCamera null. If the requested facing fails, errorListener hears about it before the
     * opposite facing is tried, and mCameraFacingFront records the facing that opened.
     */
    private boolean getFacingCamera(boolean cameraFrontFacing, OnCameraLostListener errorListener) {

        Camera camera;
        int numberOfCameras = Camera.getNumberOfCameras();
        if (numberOfCameras == 0) {
            return false;
        }
        // One CameraInfo is reused; each search overwrites it for every camera id.
        CameraInfo cameraInfo = new CameraInfo();
        camera = getFacingCameraInternal(numberOfCameras, cameraInfo, cameraFrontFacing);
        mCamera = camera;
        if (camera != null) {
            mCameraFacingFront = cameraFrontFacing;
            return true;
        }
        if (errorListener != null) {
            errorListener.onCameraLost(cameraFrontFacing);
        }
        camera = getFacingCameraInternal(numberOfCameras, cameraInfo, !cameraFrontFacing);
        mCamera = camera;
        if (camera != null) {
            mCameraFacingFront = !cameraFrontFacing;
            return true;
        }
        return false;
    }

    /**
     * Opens the first camera id whose facing matches, and returns null when none matches or every
     * match failed to open.
     */
    private Camera getFacingCameraInternal(int numberOfCameras, CameraInfo cameraInfo, boolean cameraFrontFacing) {
        Camera camera = null;
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == (cameraFrontFacing ? CameraInfo.CAMERA_FACING_FRONT : CameraInfo.CAMERA_FACING_BACK)) {
                try {
                    camera = Camera.open(i);
                } catch (RuntimeException e) {
                    // A failure to reach the camera service is reported through CameraErrorHandler
                    // and finishes the hosting activity. The loop then moves on to the next
                    // matching id with camera still null. Any other RuntimeException propagates to
                    // the caller.
                    if (e.getMessage().contains("Fail to connect to camera service")) {
                        CameraErrorHandler.handleError(mContext, e);
                        if(mContext instanceof Activity){
                            ((Activity)mContext).finish();
                        }
                    } else {
                        throw e;
                    }
                }
                if (camera != null) {
                    return camera;
                }
            }
        }
        return camera;
    }

    /**
     * Picks a preview size in up to three passes. Each pass keeps the size whose width is nearest
     * viewSizeWidth, and the first such size wins ties. Only an empty list yields null.
     */
    private Size getOptimalSize(List<Size> sizes, int viewSizeWidth, int viewSizeHeight) {
        Size optimalSize = null;

        double minRatioIndex = Double.MAX_VALUE;
        double minWidthIndex = Double.MAX_VALUE;


        for (Size size : sizes) {
            // Pass one takes exact 9:16 sizes; 9f/16f is exactly 0.5625, so 1280x720 (720/1280 =
            // 0.5625) matches.
            if (size.height / (double) size.width == (9f / 16f)) {
                // For viewSizeWidth 1080, 1920x1080 scores 840 and 1280x720 scores 200, so
                // 1280x720 is kept.
                double tWidth = Math.abs(size.width - viewSizeWidth);
                if (tWidth < minWidthIndex) {
                    minWidthIndex = tWidth;
                    optimalSize = size;
                }
            }
        }

        // Pass two allows a ratio within 0.1 of 0.5625: 800x480 (0.6) is accepted, while 640x480
        // (0.75) is not.
        if (optimalSize == null) {
            minRatioIndex = Double.MAX_VALUE;
            minWidthIndex = Double.MAX_VALUE;
            for (Size size : sizes) {
                double ratio = size.height / (double) size.width;
                if (Math.abs(ratio - (9f / 16f)) > 0.1) {
                    continue;
                }
                double tWidth = Math.abs(size.width - viewSizeWidth);
                if (tWidth < minWidthIndex) {
                    optimalSize = size;
                    minWidthIndex = tWidth;
                }
            }
        }

        // Pass three ignores the ratio and, like the others, keeps the width nearest
        // viewSizeWidth.
        if (optimalSize == null) {
            for (Size size : sizes) {
                double tWidth = Math.abs(size.width - viewSizeWidth);
                if (tWidth < minRatioIndex) {
                    minRatioIndex = tWidth;
                    optimalSize = size;
                }
            }
        }
        return optimalSize;
    }

    /**
     * Applies continuous-video focus when supported, plus the chosen preview size. A failing
     * setParameters is only logged, and the chosen size is still returned for startPreview to use.
     */
    private Size setOutputConfig(int previewViewWidth, int previewViewHeight) {
        Camera.Parameters params = mCamera.getParameters();

        List<String> focusModes = params.getSupportedFocusModes();
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        List<Size> previewSizes = params.getSupportedPreviewSizes();
        Size previewSize = getOptimalSize(previewSizes, previewViewWidth, previewViewHeight);
        params.setPreviewSize(previewSize.width, previewSize.height);
        try {
            mCamera.setParameters(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return previewSize;
    }

    /**
     * Requires an open camera and a renderer created by prepare.
     */
    private void startPreviewIfCaptureRendererPrepared() {

        SizeInfo previewInfo = mPreviewViewInfo.getPreviewInfo();
        // Bumping the order first makes every listener attached by an earlier start stale.
        currentPreviewOrder++;

        SurfaceTexture surfaceTexture = mCaptureRenderer.getCameraTexture();
        surfaceTexture.setOnFrameAvailableListener(new PreviewOnFrameListener(currentPreviewOrder));
        try {
            mCamera.setPreviewTexture(surfaceTexture);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Rotates the on-screen preview by 90 degrees; startPreview swaps the chosen size's width
        // and height to match.
        mCamera.setDisplayOrientation(90);
        mCamera.startPreview();
        // Resetting the status makes the next frame from the new listener the one that
        // recalculates the matrix.
        previewInfo.setStatus(0);
        mCameraPreviewing = true;
    }

    /**
     * Reads the flash mode from the camera, so it reflects the device rather than mLightOn; it
     * needs an open camera.
     */
    public boolean isFlashLightOn() {
        String mode = mCamera.getParameters().getFlashMode();
        if (Camera.Parameters.FLASH_MODE_TORCH.equals(mode)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Torch and off must both be supported, since switchFlashLight toggles between exactly those
     * two; getSupportedFlashModes returns null when the camera has no flash.
     */
    public boolean isFlashLightSupport() {
        Camera.Parameters params = mCamera.getParameters();
        List<String> flashModes = params.getSupportedFlashModes();
        if (flashModes == null) {
            return false;
        }
        if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH) && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onCaptureDestroyed() {
        mCaptureListener.onCaptureDestroyed();
    }

    @Override
    public void onCapturePrepared(EGLDisplay EGLDisplay, EGLContext EGLContext) {
        // Starting the preview is posted to the UI thread, while the outer listener is told at
        // once on the calling thread, so it may hear about readiness before the preview starts.
        VersaExecutor.uiThread().execute(() -> {
            onCapturePreparedUi();
        });

        mCaptureListener.onCapturePrepared(EGLDisplay,EGLContext);
    }

    /**
     * Returns true once a camera of either facing is open.
     */
    public boolean openCamera(boolean cameraFrontFacing, OnCameraLostListener errorListener) {
        if (!getFacingCamera(cameraFrontFacing, errorListener)) {
            return false;
        }
        return true;
    }

    /**
     * Creates the renderer sharing the given EGL context and applies any beauty level set
     * beforehand; setCaptureListener and setOnNewFrameListener only reach the renderer if called
     * after this.
     */
    public boolean prepare(EGLContext EGLContext) {
        mCaptureRenderer = new CaptureRenderer(mContext, EGLContext, mPreviewViewInfo);
        mCaptureRenderer.setBeautyLevel(mPrepareBeautyLevel);
        return true;
    }

    /**
     * Releases only the renderer; stopCamera releases the camera.
     */
    public boolean release() {
        if(mCaptureRenderer!=null){
            mCaptureRenderer.release();
        }
        return true;
    }

    public void setBeautyLevel(@BeautyLevel int beautyLevel) {
        mPrepareBeautyLevel = beautyLevel;

        if (mCaptureRenderer != null) {
            mCaptureRenderer.setBeautyLevel(beautyLevel);
        }
    }

    /**
     * The renderer reports to this object, which forwards to captureListener; with no renderer
     * yet, only the outer listener is stored.
     */
    public void setCaptureListener(CaptureListener captureListener) {
        mCaptureListener = captureListener;
        if (mCaptureRenderer != null) {
            mCaptureRenderer.setCaptureListener(this);
        }
    }

    public void setOnNewFrameListener(OnNewFrameListener onNewFrameListener) {
        if(mCaptureRenderer!=null){
            mCaptureRenderer.setOnNewFrameListener(onNewFrameListener);
        }
    }

    /**
     * Needs an open camera and a renderer from prepare. If the renderer is not ready after its own
     * prepare, onCapturePrepared starts the preview later.
     */
    public boolean startPreview() {
        Size optimalPreviewSize = setOutputConfig(mPreviewViewInfo.getTextureWidth(), mPreviewViewInfo.getTextureHeight());
        SizeInfo previewSize = mPreviewViewInfo.getPreviewInfo();

        // Camera sizes are landscape and the display is rotated 90 degrees, so the preview info
        // stores them swapped: a 1280x720 choice becomes width 720, height 1280.
        previewSize.setWidth(optimalPreviewSize.height);
        previewSize.setHeight(optimalPreviewSize.width);

        if (mCaptureRenderer != null) {
            mCaptureRenderer.onSizeChanged(previewSize.getWidth(), previewSize.getHeight());
        }
        mCaptureRenderer.prepare();

        if (mCaptureRenderer.isPrepareSuccess()) {
            startPreviewIfCaptureRendererPrepared();
        }
        return true;
    }

    /**
     * A started preview is stopped and its texture detached before the camera is released; an
     * opened camera is released even if its preview never started.
     */
    public boolean stopCamera() {
        if (mCamera != null) {
            if (mCameraPreviewing) {
                mCamera.stopPreview();
                try {
                    mCamera.setPreviewTexture(null);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mCameraPreviewing = false;
            }
            mCamera.release();
            // Clearing mCamera makes onCapturePreparedUi skip starting a preview and lets
            // switchFlashLight and zoom return early.
            mCamera = null;
        }
        return true;
    }

    /**
     * Toggles between torch and off based on mLightOn and returns the new state; it also returns
     * false when no camera is open.
     */
    public boolean switchFlashLight() {
        if (mCamera == null) {
            return false;
        }

        Camera.Parameters params = mCamera.getParameters();
        if (mLightOn) {
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            try {
                mCamera.setParameters(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mLightOn = false;
            return false;
        } else {
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            try {
                mCamera.setParameters(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mLightOn = true;
            return true;
        }
    }

    /**
     * Returns the zoom it applied, or -1 with no camera. For out-of-range input it returns only
     * the bound and applies nothing: with a maximum of 30, zoom(45) returns 30 and leaves the zoom
     * unchanged. Smooth zoom is preferred, and it returns 1 when zoom isn't supported.
     */
    public int zoom(int zoom) {
        if (mCamera == null) {
            return -1;
        }

        Camera.Parameters params = mCamera.getParameters();
        int maxZoom = params.getMaxZoom();
        if (zoom > maxZoom) {
            return maxZoom;
        }

        if (zoom < 1) {
            return 1;
        }

        if (params.isSmoothZoomSupported()) {
            mCamera.startSmoothZoom(zoom);
            return zoom;
        }

        if (params.isZoomSupported()) {
            params.setZoom(zoom);
            mCamera.setParameters(params);
            return zoom;
        }
        return 1;
    }
}
