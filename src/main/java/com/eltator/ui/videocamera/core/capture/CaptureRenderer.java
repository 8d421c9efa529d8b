/*
 * Turns camera frames into a texture on its own handler thread, sharing GL objects with an outer
 * EGL context. Public calls post messages, so preparation, frame processing and release run in
 * queue order on that thread. For each frame it updates the camera SurfaceTexture, reads back a
 * quarter-size RGBA copy when beauty is on, and converts the OES texture to a 2D one. It then
 * optionally applies beauty, draws the result rotated into the capture FBO and passes the FBO
 * texture to the new-frame listener. Each GL stage holds the inherited semaphore while the
 * offscreen surface is current, and frames wait on the inherited lock and sequenceState before
 * running.
 */
package com.eltator.ui.videocamera.core.capture;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.eltator.beauty.opengl.GlUtil;
import com.eltator.ui.imageedit.secondop.beauty.BeautyHelper;
import com.eltator.ui.videocamera.core.BaseRenderer;
import com.eltator.ui.videocamera.core.BeautyLevel;
import com.eltator.ui.videocamera.core.OnNewFrameListener;
import com.eltator.ui.videocamera.core.PreviewViewInfo;
import com.eltator.ui.videocamera.core.beauty.Ext22DFilter;
import com.eltator.ui.videocamera.core.program.ForegroundRectangle;
import com.eltator.ui.videoedit.widget.video_edit.gl.EglCore;
import com.eltator.ui.videoedit.widget.video_edit.gl.FrameBuffer;
import com.eltator.ui.videoedit.widget.video_edit.gl.FullFrameRect;
import com.eltator.ui.videoedit.widget.video_edit.gl.Texture2dProgram;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import jp.co.cyberagent.android.gpuimage.util.Rotation;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

public class CaptureRenderer extends BaseRenderer {

    /**
     * Message codes handled by dispatchMessage on the capture thread.
     */
    public static final int EVENT_PREPARE = 0;
    public static final int EVENT_RELEASE = 1;
    public static final int EVENT_PROCESS = 2;

    private Context mContext;

    /** 上层的EGLContext */
    private EGLContext sharedContext;
    private EglCore mEglCore;

    private BeautyHelper mBeautyHelper;

    /** 基础滤镜 */
    private Ext22DFilter mExtFilter;
    /** 将最终要预览的Texture覆盖到前景位置 */
    private ForegroundRectangle mForegroundRectangle;

    /**
     * Offscreen surface at capture size that every GL stage makes current; it is rebuilt when the
     * fetch buffer capacity changes.
     */
    private EGLSurface mFrameBufferWindow;

    private HandlerThread mHandlerThread;
    private Handler mHandler;

    /** 从Surface中取出一帧，结果放到FullFrameRect中以创建Texture  */
    private FullFrameRect mFrameFetcher;

    private SurfaceTexture mReceiverSurface;
    /** 相机输出的OES贴图 */
    private int frameFetcherTexId;

    /** 将最终的图像保存在这个FBO */
    private FrameBuffer mCaptureFBO;

    /**
     * Quarter-size RGBA pixels read from each camera frame and handed to the beauty helper.
     */
    private ByteBuffer mFrameFetchBuffer;
    private int captureWidth;
    private int captureHeight;
    private OnNewFrameListener mGetImageListener;

    private OnNewFrameListener mOnNewFrameListener;
    private float[] mTmpMatrix = new float[16];
    private boolean mFacingFront;

    /** 美颜等级 */
    @BeautyLevel
    private volatile int mBeautyLevel;

    /**
     * Written on the capture thread and read from other threads, hence volatile.
     */
    private volatile boolean mPrepareSuccess = false;

    private boolean isRequestedPrepare = false;

    private CaptureListener mCaptureListener;

    /**
     * Starts the capture thread at once; no GL work happens until prepare posts EVENT_PREPARE.
     */
    public CaptureRenderer(Context context, EGLContext shareContext, PreviewViewInfo previewViewInfo) {
        mContext = context;
        sharedContext = shareContext;
        mBeautyHelper = new BeautyHelper(context);
        mExtFilter = new Ext22DFilter();
        mHandlerThread = new HandlerThread("NewCapturer");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper(), mCallback);
    }

    public SurfaceTexture getCameraTexture() {
        if (mReceiverSurface == null) {
            mReceiverSurface = new SurfaceTexture(frameFetcherTexId);
        }
        return mReceiverSurface;
    }

    public boolean isPrepareSuccess() {
        return mPrepareSuccess;
    }

    /**
     * Zero or negative sizes are ignored. A new size takes effect on the next frame, when the
     * surface, buffer and FBO are compared against it.
     */
    public void onSizeChanged(int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        captureWidth = width;
        captureHeight = height;
        mBeautyHelper.setCaptureSize(width, height);
    }

    /**
     * 这里准备Surface, FBO;
     */
    public void prepare() {
        // The flag is never cleared, so only the first call posts EVENT_PREPARE.
        if (isRequestedPrepare) {
            return;
        }
        isRequestedPrepare = true;
        mHandler.sendEmptyMessage(EVENT_PREPARE);
    }

    /**
     * 清理后不可使用
     */
    public boolean release() {
        // Drops queued prepare and frame messages so that release runs next. It always returns
        // true, and the instance cannot be reused because the thread quits.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessage(EVENT_RELEASE);
        return true;
    }

    public void processOneFrame(boolean firstFrameOfNewDirection, boolean facingFront) {
        // The beauty level is read here on the caller's thread, so each frame keeps the level that
        // was in force when it was posted.
        Message msg = mHandler.obtainMessage(EVENT_PROCESS, new ProcessInfo(firstFrameOfNewDirection, facingFront, mBeautyLevel));
        mHandler.sendMessage(msg);
    }

    /**
     * Field initializers run before the constructor body, so this is set by the time the Handler
     * is built.
     */
    private Handler.Callback mCallback = this::dispatchMessage;

    private void _destroy() {
        if (mHandlerThread != null) {
            // quitSafely lets messages already due run before the looper stops.
            mHandlerThread.quitSafely();
        }
    }

    private void _prepare() {
        // 初始化
        mEglCore = new EglCore(sharedContext, 1);

        // The offscreen surface must exist before makeCurrent, and the GL objects below are
        // created while it is current.
        dealOfflineSurfaceAndBuffer();
        mEglCore.makeCurrent(mFrameBufferWindow);
        // 截取Surface中的图片并创建Texture
        mFrameFetcher = new FullFrameRect(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT));
        // This texture id backs the SurfaceTexture handed out by getCameraTexture.
        frameFetcherTexId = mFrameFetcher.createTextureObject();
        // 这里接受的是预览画面
        mForegroundRectangle = new ForegroundRectangle(mContext);
        mExtFilter.surfaceCreated();

        recreateFBOIfSizeChanged();
        mEglCore.makeNothingCurrent();

        // Set before the listener call, so the listener already sees isPrepareSuccess as true.
        mPrepareSuccess = true;
        if (mCaptureListener != null) {
            mCaptureListener.onCapturePrepared(mEglCore.getEGLDisplay(), mEglCore.getEGLContext());
        }
    }

    private void _processOneFrame(ProcessInfo processInfo) throws Exception {
        // Frames are dropped while there is no EGL core, that is before preparation or after
        // release.
        if (mEglCore == null) {
            return;
        }
        sReentrantLock.lock();
        try {
            // Waits on needWrite while sequenceState is 1, then claims it. After the frame it
            // signals needPreview, so no new frame is written until sequenceState is set back from
            // 1.
            while (sequenceState == 1) {
                needWrite.await();
            }

            this.sequenceState = 1;
            realDealWithOneCameraFrame(processInfo.firstFrameOfNewDirection, processInfo.facingFront, processInfo.beautyLevel);
            needPreview.signal();
        } finally {
            sReentrantLock.unlock();
        }
    }

    private void _release() throws InterruptedException {
        // Holding the semaphore keeps release out of any GL stage that is holding it.
        mSemaphore.acquire();
        if (this.mEglCore != null) {
            // GL objects are destroyed while the context is current. The context is detached
            // before the surface and the core are released.
            this.mEglCore.makeCurrent(mFrameBufferWindow);
        }
        if (mCaptureFBO != null) {
            this.mCaptureFBO.destroy();
        }
        if (mForegroundRectangle != null) {
            this.mForegroundRectangle.destroy();
        }
        this.mBeautyHelper.onDestroy();
        this.mFrameFetchBuffer = null;
        if (this.mReceiverSurface != null) {
            this.mReceiverSurface.release();
            this.mReceiverSurface = null;
        }

        if (this.mFrameFetcher != null) {
            this.mFrameFetcher.release(true);
        }
        mExtFilter.surfaceDestroy();
        if (this.mEglCore != null) {
            mEglCore.makeNothingCurrent();
        }
        if (mEglCore != null && mFrameBufferWindow != null) {
            mEglCore.releaseSurface(mFrameBufferWindow);
        }
        if (mEglCore != null) {
            mEglCore.release();
            mEglCore = null;
        }
        mSemaphore.release();

        _destroy();
    }

    /**
     * 调度handler消息
     *
     * @return true for handle event
     */
    private boolean dispatchMessage(Message msg) {
        // Exceptions from a frame and an interrupted release are printed and swallowed, so the
        // thread keeps running. Returning true means the Handler does not also call its own
        // handleMessage.
        switch (msg.what) {
            case EVENT_PREPARE:
                _prepare();
                break;
            case EVENT_PROCESS:
                try {
                    _processOneFrame((ProcessInfo) msg.obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case EVENT_RELEASE:
                try {
                    _release();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void createATextureForCaptureAndMask(int texture, int mask, float[] coordinate) throws InterruptedException {
        mSemaphore.acquire();
        try {
            mEglCore.makeCurrent(mFrameBufferWindow);
            // Checked on every frame, so a size change gets a new FBO before anything is drawn
            // into it.
            recreateFBOIfSizeChanged();
            mCaptureFBO.bind();
            GLES20.glViewport(0, 0, captureWidth, captureHeight);
            // Cleared to transparent black, so any area the rectangle does not cover stays empty.
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            mForegroundRectangle.setCoordinateBuffer(coordinate);
            mForegroundRectangle.setTextureId(texture);
            mForegroundRectangle.setMaskId(mask);
            mForegroundRectangle.draw();
            mCaptureFBO.unbind();
            // glFinish makes the drawing complete before the FBO texture is handed on.
            GLES20.glFinish();
            mEglCore.makeNothingCurrent();
        } finally {
            mSemaphore.release();
        }
    }

    private void dealOfflineSurfaceAndBuffer() {
        // The fetch size is a quarter of each capture dimension at 4 bytes per pixel; 720x1280
        // gives 180x320 and 230400 bytes.
        int fetchWidth = (int) (0.25f * captureWidth);
        int fetchHeight = (int) (0.25f * captureHeight);
        if (mFrameBufferWindow == null) {
            mFrameBufferWindow = mEglCore.createOffscreenSurface(captureWidth, captureHeight);
            mFrameFetchBuffer = ByteBuffer.allocateDirect(fetchWidth * fetchHeight * 4);
        } else {
            // Only a change in buffer capacity rebuilds the surface, so going from 720x1280 to
            // 1280x720 keeps the old surface.
            if (mFrameFetchBuffer.capacity() != (fetchWidth * fetchHeight * 4)) {
                // 销毁 frameBufferWindow
                mEglCore.releaseSurface(mFrameBufferWindow);
                mFrameBufferWindow = mEglCore.createOffscreenSurface(captureWidth, captureHeight);
                mFrameFetchBuffer = ByteBuffer.allocateDirect(fetchWidth * fetchHeight * 4);
            }
        }
    }

    /**
     * 执行美颜
     *
     * @return 输出texture id
     */
    private int doBeauty(int originTexture) throws InterruptedException {
        mSemaphore.acquire();
        try {
            mEglCore.makeCurrent(mFrameBufferWindow);
            GLES20.glViewport(0, 0, captureWidth, captureHeight);
            // Passes along the quarter-size pixels that getCaptureImage filled for this frame.
            int textureResult = mBeautyHelper.onDrawFrame(originTexture, mFrameFetchBuffer);
            GLES20.glFinish();
            mEglCore.swapBuffers(mFrameBufferWindow);
            mEglCore.makeNothingCurrent();
            return textureResult;
        } finally {
            mSemaphore.release();
        }
    }

    /**
     * 通过{@link #mExtFilter} 将OES贴图转为Texture2D
     *
     * @return 输出texture id
     */
    private int doOesToTexture2D() throws InterruptedException {
        mSemaphore.acquire();
        try {
            mEglCore.makeCurrent(mFrameBufferWindow);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
            // Draws the OES texture that getCaptureImage updated, so that call must come first in
            // each frame.
            int textureResult = mExtFilter.drawFrame(frameFetcherTexId, captureWidth, captureHeight);
            mEglCore.swapBuffers(mFrameBufferWindow);
            mEglCore.makeNothingCurrent();
            return textureResult;
        } finally {
            mSemaphore.release();
        }
    }

    /**
     * 更新相机帧, 美颜时从OES取图到{@link #mFrameFetchBuffer}
     *
     * @return 帧的时间戳
     */
    private long getCaptureImage(int beautyLevel) throws InterruptedException {
        mSemaphore.acquire();
        try {
            mEglCore.makeCurrent(mFrameBufferWindow);
            int fetchWidth = (int) (0.25f * captureWidth);
            int fetchHeight = (int) (0.25f * captureHeight);
            // The viewport is cut to the quarter fetch size so the readback below matches the
            // buffer.
            GLES20.glViewport(0, 0, fetchWidth, fetchHeight);

            mReceiverSurface.updateTexImage();
            mReceiverSurface.getTransformMatrix(mTmpMatrix);
            // SurfaceTexture timestamps are in nanoseconds; dividing by 1000 gives microseconds.
            long timestamp = mReceiverSurface.getTimestamp() / 1000L;

            // Only with beauty on is the frame drawn small and read back. Rewinding before and
            // after leaves the position at 0, both for glReadPixels and for the reader.
            if (beautyLevel > 0) {
                mFrameFetcher.drawFrame(frameFetcherTexId, mTmpMatrix);
                ((Buffer) mFrameFetchBuffer).rewind();
                GLES20.glReadPixels(0, 0, fetchWidth, fetchHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mFrameFetchBuffer);
                ((Buffer) mFrameFetchBuffer).rewind();
            }
            // Restores the full capture viewport for the later stages.
            GLES20.glViewport(0, 0, captureWidth, captureHeight);
            GlUtil.checkGlError("glReadPixels");
            mEglCore.swapBuffers(mFrameBufferWindow);
            mEglCore.makeNothingCurrent();
            return timestamp;
        } finally {
            mSemaphore.release();
        }
    }

    private void realDealWithOneCameraFrame(boolean movieFlag, boolean facingFront, int beautyLevel) throws Exception {
        // Resizes the surface and fetch buffer first, in case onSizeChanged ran since the last
        // frame.
        dealOfflineSurfaceAndBuffer();
        // Facing is taken only on the first frame of a new segment, so a facing change in
        // mid-segment keeps the old rotation.
        if (movieFlag) {
            mFacingFront = facingFront;
        }
        // Without the camera SurfaceTexture from getCameraTexture, nothing is drawn and the
        // listener is not called.
        if (mReceiverSurface != null) {

            long timeStamp = getCaptureImage(beautyLevel);

            int textureResult = doOesToTexture2D();

            // 美颜等级大于0时先做美颜
            float[] textureBuffer;
            // Beauty output uses 270 degrees with a vertical flip for the front camera and 90
            // degrees for the back. Plain output uses no rotation and is flipped vertically only
            // for the back camera.
            if (beautyLevel > 0) {
                textureResult = doBeauty(textureResult);
                if (mFacingFront) {
                    textureBuffer = TextureRotationUtil
                            .getRotation(Rotation.ROTATION_270, false, true);
                } else {
                    textureBuffer = TextureRotationUtil
                            .getRotation(Rotation.ROTATION_90, false, false);
                }
            } else {
                if (mFacingFront) {
                    textureBuffer = TextureRotationUtil
                            .getRotation(Rotation.NORMAL, false, false);
                } else {
                    textureBuffer = TextureRotationUtil
                            .getRotation(Rotation.NORMAL, false, true);
                }
            }

            createATextureForCaptureAndMask(textureResult, -1, textureBuffer);

            // The listener gets the FBO's texture, with null as its second argument.
            textureResult = mCaptureFBO.getTexture();
            if (mOnNewFrameListener != null) {
                mOnNewFrameListener.onNewFrame(textureResult, null, movieFlag, timeStamp);
            }
        }
    }

    /**
     * 在一些情况下, 预览的大小有可能变化, 通过判断是否改变而新建{@link #mCaptureFBO}
     */
    private void recreateFBOIfSizeChanged() {
        // The FBO is rebuilt only when its size differs from the capture size, and the old one is
        // destroyed first.
        if (mCaptureFBO == null) {
            mCaptureFBO = new FrameBuffer(captureWidth, captureHeight);
        } else {
            if (captureWidth != mCaptureFBO.getWidth() || captureHeight != mCaptureFBO.getHeight()) {
                if (mCaptureFBO != null) {
                    mCaptureFBO.destroy();
                }
                mCaptureFBO = new FrameBuffer(captureWidth, captureHeight);
            }
        }
    }

    public void setBeautyLevel(@BeautyLevel int level) {
        // Updates the helper now and the volatile field that processOneFrame copies into each
        // posted frame.
        mBeautyHelper.setBeauty(level);
        mBeautyLevel = level;
    }

    public void setOnNewFrameListener(OnNewFrameListener onNewFrameListener) {
        mOnNewFrameListener = onNewFrameListener;
    }

    public void setCaptureListener(CaptureListener captureListener) {
        mCaptureListener = captureListener;
    }

    /**
     * A per-frame snapshot carried in the message, so the capture thread uses the values as they
     * were when the frame was posted.
     */
    public static class ProcessInfo {
        public ProcessInfo(boolean firstFrameOfNewDirection, boolean facingFront, int beautyLevel) {
            this.firstFrameOfNewDirection = firstFrameOfNewDirection;
            this.facingFront = facingFront;
            this.beautyLevel = beautyLevel;
        }

        /** 是否新的视频段传入 */
        private boolean firstFrameOfNewDirection;

        private boolean facingFront;

        private int beautyLevel;
    }
}
