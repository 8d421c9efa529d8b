/*
 * Renders preview frames onto a SurfaceTexture-backed window surface on a dedicated HandlerThread.
 * prepare, previewAFrame and release only post messages. The thread's callback creates the EGL
 * context and surface and reports them to the status listener, draws frames, and tears everything
 * down. Each frame draws the capture texture into an offscreen framebuffer inside the video's
 * mapped rectangle, then draws that texture full-screen with a vertical flip, hands it to the
 * record listener and swaps buffers. A semaphore shared through BaseRenderer serializes GL work,
 * and in preview mode 0 a shared lock and conditions make drawing alternate with writing.
 */
package com.eltator.ui.videocamera.core.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import androidx.annotation.MainThread;

import com.eltator.ui.videocamera.core.BaseRenderer;
import com.eltator.ui.videocamera.core.PreviewViewInfo;
import com.eltator.ui.videocamera.core.ThreadName;
import com.eltator.ui.videocamera.core.player.Previewer;
import com.eltator.ui.videocamera.core.program.NewForegroundRectangle;
import com.eltator.ui.videoedit.widget.video_edit.gl.EglCore;
import com.eltator.ui.videoedit.widget.video_edit.gl.FullFrameRect;
import com.eltator.ui.videoedit.widget.video_edit.gl.Texture2dProgram;
import com.eltator.ui.videoedit.widget.video_edit.gl.WindowSurface;

import unnamed.TextureFrameBuffer;

public class PreviewRenderer extends BaseRenderer {

    private static final String TAG = "PreviewRenderer";
    private Context mContext;

    /**
     * Surface the preview is shown on; _prepare wraps it in a Surface for the window surface.
     */
    private SurfaceTexture baseSurfaceTexture;

    private FullFrameRect displayRect;

    private PreviewViewInfo mPreviewViewInfo;
    private NewForegroundRectangle mForegroundRectangle;
    private EglCore mEglCore;
    private WindowSurface mDisplaySurface;
    /**
     * Offscreen target sized to the texture view; the first pass draws into it, and its texture is
     * both displayed and passed to the record listener.
     */
    private TextureFrameBuffer mFrameBuffer;

    private RectF cachedRectF;

    /**
     * Identity with the y scale negated and the y translation set to 1, which maps a texture
     * coordinate v to 1 - v and flips the framebuffer texture vertically on screen.
     */
    public final float[] mIdentityMatrix;
    public final float[] realIdentityMatrix;

    /**
     * All GL work runs on this thread through mPreviewHandler, so the EGL context is only made
     * current there.
     */
    private HandlerThread mPreviewHandlerThread;
    private Handler mPreviewHandler;

    private static final int MSG_FRAME_AVAILABLE = 1;
    private static final int EVENT_PREPARE = 2;
    private static final int EVENT_RELEASE = 3;

    /**
     * Frame being drawn; each frame message sets it on the preview thread, and realDrawFrame reads
     * it.
     */
    private PreviewObj mPreviewObj;

    private PreviewRendererStatusListener mPreviewRendererStatusListener;

    private Previewer.PreviewListener mRecordListener;

    public PreviewRenderer(Context applicationContext, PreviewViewInfo previewViewInfo, SurfaceTexture surfaceTexture) {
        mContext = applicationContext;

        mPreviewViewInfo = previewViewInfo;
        baseSurfaceTexture = surfaceTexture;

        // The thread starts at construction, so messages can be posted before prepare.
        mPreviewHandlerThread = new HandlerThread("preview-thread");
        mPreviewHandlerThread.start();
        mPreviewHandler = new Handler(mPreviewHandlerThread.getLooper(), previewHandlerCallback);

        mIdentityMatrix = new float[16];
        Matrix.setIdentityM(mIdentityMatrix, 0);
        mIdentityMatrix[5] = -mIdentityMatrix[5];
        mIdentityMatrix[13] = 1 - mIdentityMatrix[13];
        realIdentityMatrix = new float[16];
        Matrix.setIdentityM(realIdentityMatrix, 0);
    }

    private void _destroy() {
        // quitSafely still delivers messages that are already due, then ends the looper.
        mPreviewHandlerThread.quitSafely();
    }

    /**
     * _prepare在渲染线程中完成
     */
    @ThreadName(PreviewRenderer.class)
    private void _prepare() {
        mEglCore = new EglCore(null, 1);
        mDisplaySurface = new WindowSurface(mEglCore, new Surface(baseSurfaceTexture), true);
        // The window surface is made current before the programs and framebuffer are created,
        // since GL objects need a current context.
        mDisplaySurface.makeCurrent();

        mForegroundRectangle = new NewForegroundRectangle(mContext);
        displayRect = new FullFrameRect(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D));

        mFrameBuffer = new TextureFrameBuffer(getTextureViewWidth(), getTextureViewHeight());

        // The listener is called on the preview thread.
        if(mPreviewRendererStatusListener!=null){
            mPreviewRendererStatusListener.onPreviewRendererPrepared(mEglCore.getEGLDisplay(),mEglCore.getEGLContext());
        }
    }

    @ThreadName(PreviewRenderer.class)
    private void _release() {
        try {
            // The shared semaphore keeps teardown from overlapping a frame drawn under the same
            // semaphore.
            BaseRenderer.mSemaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (mDisplaySurface != null) {
            // Made current so the GL objects below are deleted in this context.
            mDisplaySurface.makeCurrent();
        }
        if(mForegroundRectangle!=null){
            mForegroundRectangle.destroy();
        }
        if (mFrameBuffer != null) {
            mFrameBuffer.release();
        }
        if (mDisplaySurface != null) {
            mDisplaySurface.makeNothingCurrent();
            mDisplaySurface.release();
        }
        if (mEglCore != null) {
            mEglCore.release();
            // A null mEglCore makes later frame messages skip drawing.
            mEglCore = null;
        }
        BaseRenderer.mSemaphore.release();
        // The looper is quit last, after the semaphore is released.
        _destroy();
    }

    public Handler.Callback previewHandlerCallback = msg -> {
        // Returning true marks every message as handled, so Handler.handleMessage is not called.
        return dispatchMessage(msg);
    };

    private boolean dispatchMessage(Message msg) {
        switch (msg.what) {
            case MSG_FRAME_AVAILABLE: {
                mPreviewObj = (PreviewObj) msg.obj;
                try {
                    // Exceptions from a frame are logged, so one bad frame does not end the
                    // preview thread.
                    drawFrame();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case EVENT_PREPARE: {
                _prepare();
                break;
            }
            case EVENT_RELEASE: {
                _release();
                break;
            }
            default: {
            }
        }
        return true;
    }

    @ThreadName(PreviewRenderer.class)
    private void drawFrame() throws Exception {
        // Frames queued after EVENT_RELEASE are still delivered before the looper quits, and they
        // stop here.
        if (mEglCore == null) {
            Log.d(TAG, "Skipping drawFrame after shutdown");
            return;
        }

        // Mode 1 draws each frame at once, mode 0 takes turns with whatever waits on needWrite,
        // and any other mode draws nothing.
        if(mPreviewViewInfo.getPreviewMode() == 1){
            sequenceState = 0;
            realDrawFrame();
        } else if(mPreviewViewInfo.getPreviewMode() == 0){
            BaseRenderer.sReentrantLock.lock();
            try {
                // The loop tolerates spurious wakeups; drawing waits until sequenceState is
                // nonzero, and resetting it to 0 makes the next frame wait for another needPreview
                // signal.
                while (BaseRenderer.sequenceState == 0) {
                    BaseRenderer.needPreview.await();
                }

                sequenceState = 0;

                realDrawFrame();

                // Wakes one thread waiting on needWrite now that this frame is drawn.
                BaseRenderer.needWrite.signal();
            } finally {
                BaseRenderer.sReentrantLock.unlock();
            }
        }
    }

    @ThreadName(PreviewRenderer.class)
    private void realDrawFrame() {
        try {
            BaseRenderer.mSemaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {

        mDisplaySurface.makeCurrent();

        mFrameBuffer.bind();

        // 计算出视频的实际显示位置
        android.graphics.Matrix positionMatrix = mPreviewViewInfo.getVideoInfo().getPositionMatrix();
        // 保存视频尺寸的 rect
        cachedRectF = new RectF(
                0,
                0,
                mPreviewViewInfo.getVideoInfo().getWidth(),
                mPreviewViewInfo.getVideoInfo().getHeight());
        // 调整大小位置 到相应的位置
        positionMatrix.mapRect(cachedRectF);

        // GL's viewport origin is the bottom-left corner, so y is the texture height minus the
        // mapped bottom: with height 1920 and a rect from 240 to 1680, the viewport starts at y
        // 240 and is 1440 high.
        GLES20.glViewport((int) cachedRectF.left, getTextureViewHeight() - (int) cachedRectF.bottom, (int) cachedRectF.width(), (int) cachedRectF.height());
        // NEVER EVER FORGET THESE LINES!!!
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // Only mode 0 draws the capture texture; in mode 1 the framebuffer stays cleared to
        // transparent.
        if (mPreviewViewInfo.getPreviewMode() == 0) {
            mForegroundRectangle.setExternalTexId(mPreviewObj.getCaptureId());
            android.graphics.Matrix matrix = mPreviewViewInfo.getPreviewInfo().getPositionMatrix();

            mForegroundRectangle.setMatrix(matrix,mPreviewViewInfo.getPreviewInfo().getWidth(),mPreviewViewInfo.getPreviewInfo().getHeight(),
                    mPreviewViewInfo.getVideoInfo().getWidth(),mPreviewViewInfo.getVideoInfo().getHeight());
            mForegroundRectangle.draw();
        }

        mFrameBuffer.unbind();

        // 因为是两次画，所以这里需要占满屏幕
        GLES20.glViewport(0, 0, getTextureViewWidth(), getTextureViewHeight());
        // NEVER EVER FORGET THESE LINES!!!
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // The second pass draws the framebuffer texture to the window surface with the flipping
        // matrix.
        displayRect.drawFrame(mFrameBuffer.getTextureId(), mIdentityMatrix);

        // glFinish blocks until drawing completes, so the texture handed to the record listener
        // holds the finished frame.
        GLES20.glFinish();

        if(mRecordListener!=null){
            // The listener always gets a time offset of 0 and false for firstFrameOfNewDirection,
            // whatever the PreviewObj holds.
            mRecordListener.onNewFrame(mFrameBuffer.getTextureId(),mPreviewObj.getMaskBitmap(),mPreviewObj.getPtsUs(),0,false);
        }

        mDisplaySurface.swapBuffers();
        // The context is released from this thread after each frame, before the semaphore is
        // freed.
        mDisplaySurface.makeNothingCurrent();
        } finally {
            BaseRenderer.mSemaphore.release();
        }
    }

    /**
     * Null before _prepare runs or after _release.
     */
    public EGLContext getEGLContext() {
        if (mEglCore != null) {
            return mEglCore.getEGLContext();
        }
        return null;
    }

    public EGLDisplay getEGLDisplay() {
        return mEglCore.getEGLDisplay();
    }

    public int getTextureViewHeight() {
        return mPreviewViewInfo.getTextureHeight();
    }

    public int getTextureViewWidth() {
        return mPreviewViewInfo.getTextureWidth();
    }

    /**
     * _prepare在渲染线程中完成
     */
    @MainThread
    public void prepare() {
        Message message = mPreviewHandler.obtainMessage(EVENT_PREPARE);
        mPreviewHandler.sendMessage(message);
    }

    /**
     * Callable from any thread. Each call builds its own PreviewObj, so queued frames never share
     * state, and frames are drawn in posting order.
     */
    public void previewAFrame(int captureId, Bitmap maskBitmap, boolean firstFrameOfNewDirection, long ptsUs) {
        PreviewObj previewObj = new PreviewObj();
        previewObj.setCaptureId(captureId);
        previewObj.setPtsUs(ptsUs);
        previewObj.setFirstFrameOfNewDirection(firstFrameOfNewDirection);
        previewObj.setMaskBitmap(maskBitmap);

        Message message = mPreviewHandler.obtainMessage(
                MSG_FRAME_AVAILABLE,
                previewObj);
        mPreviewHandler.sendMessage(message);
    }

    @MainThread
    public void release() {
        // Pending frames and a pending prepare are dropped, so release is handled next.
        mPreviewHandler.removeCallbacksAndMessages(null);
        mPreviewHandler.sendEmptyMessage(EVENT_RELEASE);
    }

    public void setPreviewRendererStatusListener(PreviewRendererStatusListener previewRendererStatusListener) {
        mPreviewRendererStatusListener = previewRendererStatusListener;
    }

    public void setRecordListener(Previewer.PreviewListener previewListener) {
        mRecordListener = previewListener;
    }
}
