/*
 * Applies face beautification to camera frames on the drawing thread. Construction creates a
 * human-action detector and a beautify instance and loads the starting parameters. Each
 * onDrawFrame drains a start queue, detects faces on reduced-size data, runs the beautify pass on
 * the input texture, draws the result (or the untouched input if beautify fails) offscreen, then
 * drains an end queue. Two locked queues let other threads hand GL work to the next frame; the
 * first frame builds the offscreen objects, and onDestroy releases everything only when a later
 * frame drains the end queue. setBeauty swaps in one of six preset parameter tables.
 */
package com.eltator.ui.videocamera.core.beauty;

import android.content.Context;
import android.opengl.GLES20;

import com.sensetime.stmobile.STBeautifyNative;
import com.sensetime.stmobile.STMobileFaceAttributeNative;
import com.sensetime.stmobile.STMobileHumanActionNative;
import com.sensetime.stmobile.model.STFaceAttribute;
import com.sensetime.stmobile.model.STHumanAction;
import com.eltator.ui.videocamera.core.BeautyLevel;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;
import java.util.Queue;

import unnamed.amm;
import unnamed.azb;
import unnamed.azc;
import unnamed.azd;
import unnamed.azg;
import unnamed.azh;
import unnamed.azi;

public class BeautyHelper {

    private static final String TAG = "BeautyHelper";

    private Context mContext;

    private amm mFrameBuffer;
    private int mImageWidth;
    private int mImageHeight;

    private int[] mTextureOutId;
    private int[] mBeautifyTextureId;
    /**
     * Current value per beautify type, index i for native type beautyTypes[i]; filled from azb.c
     * by initParams and overwritten by setBeautyParams.
     */
    private float[] mBeautifyParams = new float[8];
    private azc mImageInputRender = new azc();

    @BeautyLevel
    private int mBeautyLevel;
    private int mHumanActionCreateConfig = 131568;
    private long mHumanActionDetectConfig = 101177407L;

    private STMobileHumanActionNative mSTHumanActionNative = new STMobileHumanActionNative();
    private STMobileFaceAttributeNative mSTFaceAttributeNative = new STMobileFaceAttributeNative();
    private STHumanAction mHumanActionBeautyOutput = new STHumanAction();
    private STBeautifyNative mStBeautifyNative = new STBeautifyNative();

    /**
     * 人脸检测时按该比例缩小图像尺寸，以提高性能
     */
    public static final float SCALE_RATE = 0.25f;

    /**
     * Native param type for each of the eight columns of mBeautifyParams and the DEFAULT_BEAUTIFY
     * tables; initBeauty hard-codes the same eight types.
     */
    public static int[] beautyTypes = new int[]{1, 3, 4, 5, 6, 7, 8, 9};
    /**
     * Presets for setBeauty levels 0 to 5, one value per beautyTypes entry in the same order;
     * level 0 sends zero for every type, and the last two columns are zero at every level.
     */
    public static float[] DEFAULT_BEAUTIFY_LEVEL0 = {0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};
    public static float[] DEFAULT_BEAUTIFY_LEVEL1 = {0.30f, 0.25f, 0.25f, 0.04f, 0.10f, 0.02f, 0f, 0f};
    public static float[] DEFAULT_BEAUTIFY_LEVEL2 = {0.50f, 0.30f, 0.30f, 0.05f, 0.20f, 0.02f, 0f, 0f};
    public static float[] DEFAULT_BEAUTIFY_LEVEL3 = {0.50f, 0.50f, 0.40f, 0.08f, 0.24f, 0.03f, 0f, 0f};
    public static float[] DEFAULT_BEAUTIFY_LEVEL4 = {0.55f, 0.65f, 0.50f, 0.09f, 0.30f, 0.03f, 0f, 0f};
    public static float[] DEFAULT_BEAUTIFY_LEVEL5 = {0.60f, 0.70f, 0.60f, 0.10f, 0.50f, 0.04f, 0f, 0f};

    /**
     * Four corners of the full clip-space square, two floats each, ordered bottom-left,
     * bottom-right, top-left, top-right.
     */
    static final float CUBE[] = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    /**
     * 绘制前后需要在GL线程执行的任务队列
     */
    private final Queue<Runnable> mRunOnDrawEnd;
    /**
     * Tasks posted from any thread and run at the start of the next onDrawFrame; the constructor
     * puts surface setup here.
     */
    private final Queue<Runnable> mRunOnDrawStart;
    private final FloatBuffer mGLCubeBuffer;
    private final FloatBuffer mGLTextureBuffer;

    public BeautyHelper(Context context) {
        mContext = context;
        mRunOnDrawEnd = new LinkedList<>();
        mRunOnDrawStart = new LinkedList<>();
        // Direct, native-order buffers at four bytes per float (8 floats, 32 bytes, for CUBE);
        // position(0) rewinds after put so reads start at the first vertex.
        mGLCubeBuffer = ByteBuffer.allocateDirect(CUBE.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLCubeBuffer.put(CUBE).position(0);

        mGLTextureBuffer = ByteBuffer.allocateDirect(azg.b.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLTextureBuffer.put(azg.b).position(0);

        // initParams must precede initBeauty, which pushes mBeautifyParams to the new native
        // instance; in the other order every parameter would be sent as zero.
        initHumanAction();
        initParams();
        initBeauty();

        // Setup waits for the first onDrawFrame so it runs on the drawing thread, and it sizes the
        // frame buffer from the capture size set by then, so setCaptureSize must come first.
        runOnDrawStart(() -> onSurfaceCreated());
    }

    /**
     * Needs at least three entries in arrayAttribute: index 1 follows 颜值, index 2 decides gender
     * ("male" gives 男, any other label 女) and index 0 follows 年龄.
     */
    private String genFaceAttributeString(STFaceAttribute attribute) {
        String gender = attribute.arrayAttribute[2].label.equals("male") ? "男" : "女";
        StringBuilder builder = new StringBuilder();
        builder
                .append("颜值:")
                .append(attribute.arrayAttribute[1].label)
                .append(" ")
                .append("性别:")
                .append(gender)
                .append(" ")
                .append("年龄:")
                .append(attribute.arrayAttribute[0].label)
                .append(" ");

        return builder.toString();
    }

    private void initBeauty() {
        int result = mStBeautifyNative.createInstance();
        azi.a(TAG, "the result is for initBeautify " + result);
        if (result == 0) {
            mStBeautifyNative.setParam(1, mBeautifyParams[0]);
            mStBeautifyNative.setParam(3, mBeautifyParams[1]);
            mStBeautifyNative.setParam(4, mBeautifyParams[2]);
            mStBeautifyNative.setParam(5, mBeautifyParams[3]);
            mStBeautifyNative.setParam(6, mBeautifyParams[4]);
            mStBeautifyNative.setParam(7, mBeautifyParams[5]);
            mStBeautifyNative.setParam(8, mBeautifyParams[6]);
            mStBeautifyNative.setParam(9, mBeautifyParams[7]);
        }
    }

    private void initFaceAttribute() {
        int result = mSTFaceAttributeNative.createInstance(azh.a(mContext));
        azi.a(TAG, "the result for createInstance for faceAttribute is %d", result);
    }

    private void initHumanAction() {
        int result = mSTHumanActionNative.createInstanceFromAssetFile(azh.a(), mHumanActionCreateConfig, mContext.getAssets());
        azi.a(TAG, "the result for createInstance for human action is %d", result);
    }

    private void initParams() {
        // azb.c may hold at most eight values, the size of mBeautifyParams; mBeautyLevel becomes 1
        // without the level-1 preset being sent.
        for (int i = 0; i < azb.c.length; i++) {
            mBeautifyParams[i] = azb.c[i];
        }
        mBeautyLevel = 1;
    }

    /**
     * 当surface创建的时候调用，初始化绘制的对象
     */
    private void onSurfaceCreated() {
        mImageInputRender.a();
        mFrameBuffer = new amm(mImageWidth, mImageHeight);
    }

    /**
     * Holds the queue's lock for the whole drain, the same lock the posting methods take, so
     * another thread's task waits for the next frame, while a task that posts to this queue from
     * inside run() is run in this same drain.
     */
    private void runAll(Queue<Runnable> queue) {
        synchronized (queue) {
            while (!queue.isEmpty()) {
                queue.poll().run();
            }
        }
    }

    private void setBeautyParams(float[] beautify_level) {
        // Sends each value with its beautyTypes entry and mirrors it in mBeautifyParams; the array
        // needs at least eight entries.
        for (int i = 0; i < 8; i++) {
            mStBeautifyNative.setParam(beautyTypes[i], beautify_level[i]);
            mBeautifyParams[i] = beautify_level[i];
        }
    }

    /**
     * Once this runs at the end of a frame, the field is null and the following onDrawFrame
     * allocates a new texture at the current capture size.
     */
    protected void deleteTextures() {
        runOnDrawEnd(new Runnable() {
            @Override
            public void run() {
                if (mBeautifyTextureId != null) {
                    GLES20.glDeleteTextures(1, mBeautifyTextureId, 0);
                    mBeautifyTextureId = null;
                }
            }
        });
    }

    public void onDestroy() {
        // GL, beautify and detection cleanup waits for the end of the next drawn frame on the GL
        // thread, so no frame still being drawn uses a destroyed instance.
        runOnDrawEnd(() -> {
            mStBeautifyNative.destroyBeautify();
            mImageInputRender.d();
            // mFrameBuffer is set by now: this task only runs inside onDrawFrame, after the start
            // queue has created it on the first frame.
            mFrameBuffer.d();
            // This only queues another end task; runAll is still draining that queue, so the
            // texture is deleted in this same pass.
            deleteTextures();
            mSTHumanActionNative.destroyInstance();
            mSTFaceAttributeNative.destroyInstance();
        });
    }


    //****************************** control method ****************************//
    public int onDrawFrame(int textureId, ByteBuffer bb) {
        long startTime = System.currentTimeMillis();

        // array() needs a heap buffer with an accessible array; a direct or read-only ByteBuffer
        // throws here.
        byte[] imageData = bb.array();


        // 执行绘制前的任务
        runAll(mRunOnDrawStart);

        // The framebuffer bound on entry is saved and rebound at the end, so the caller's binding
        // survives the offscreen draw.
        int[] originFrameBufferId = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, originFrameBufferId, 0);

        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        //初始化美颜之后的纹理

        int processedTextureId = textureId;

        if (mBeautifyTextureId == null) {
            mBeautifyTextureId = new int[1];
            azd.a(mImageWidth,
                    mImageHeight, mBeautifyTextureId, GLES20.GL_TEXTURE_2D);
        }
        long humanActionBeforeTime = System.currentTimeMillis();
        // Detection runs at a quarter of the capture size, e.g. 1280x720 gives 320x180; results
        // are rotated in that scaled space, then resized by 1/0.25 = 4 back to capture coordinates
        // for the beautify pass.
        int scaledWidth = (int) (mImageWidth * SCALE_RATE);
        int scaledHeight = (int) (mImageHeight * SCALE_RATE);
        STHumanAction humanAction = mSTHumanActionNative.humanActionDetect(imageData,
                6,
                mHumanActionDetectConfig,
                0,
                scaledWidth,
                scaledHeight);
        long humanActionAfterTime = System.currentTimeMillis();
        azi.a(TAG, "human action cost time: %d", humanActionAfterTime - humanActionBeforeTime);
        STHumanAction.humanActionRotate(scaledWidth, scaledHeight, 2, true, humanAction);
        humanAction = STHumanAction.humanActionResize(1 / SCALE_RATE, humanAction);

        long beautifyBeforeTime = System.currentTimeMillis();

        int result = mStBeautifyNative.processTexture(textureId, mImageWidth, mImageHeight,
                humanAction, mBeautifyTextureId[0], mHumanActionBeautyOutput);


        long beautifyAfterTime = System.currentTimeMillis();
        azi.a(TAG, "beautify cost time: %d", beautifyAfterTime - beautifyBeforeTime);

        // A nonzero result falls back to drawing the untouched input texture, so a failed beautify
        // still yields a frame.
        if (result == 0) {
            processedTextureId = mBeautifyTextureId[0];
        }
        azi.a(TAG, "replace enlarge eye and shrink face action");
        mFrameBuffer.b();
        GLES20.glViewport(0, 0, mImageWidth, mImageHeight);

        mImageInputRender.a(processedTextureId, mGLCubeBuffer,
                mGLTextureBuffer);

        mFrameBuffer.c();
        runAll(mRunOnDrawEnd);
        //恢复原来绑定的frame buffer
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, originFrameBufferId[0]);
        long endTime = System.currentTimeMillis();

        azi.a(TAG, "image onDrawFrame, the time for frame process is " + (endTime - startTime), new Object[0]);

        return mFrameBuffer.a();
    }

    /**
     * 添加runnable的时候需要注意线程安全的问题
     */
    protected void runOnDrawEnd(final Runnable runnable) {
        synchronized (mRunOnDrawEnd) {
            mRunOnDrawEnd.add(runnable);
        }
    }

    protected void runOnDrawStart(final Runnable runnable) {
        synchronized (mRunOnDrawStart) {
            mRunOnDrawStart.add(runnable);
        }
    }

    /**
     * Levels 0 to 5 send the matching preset; any other level changes no parameter but is still
     * stored. E.g. setBeauty(3) sends 0.50 to type 1, 0.50 to type 3 and 0.40 to type 4.
     */
    public void setBeauty(int level) {
        switch (level) {
            case 0:
                setBeautyParams(DEFAULT_BEAUTIFY_LEVEL0);
                break;
            case 1:
                setBeautyParams(DEFAULT_BEAUTIFY_LEVEL1);
                break;
            case 2:
                setBeautyParams(DEFAULT_BEAUTIFY_LEVEL2);
                break;
            case 3:
                setBeautyParams(DEFAULT_BEAUTIFY_LEVEL3);
                break;
            case 4:
                setBeautyParams(DEFAULT_BEAUTIFY_LEVEL4);
                break;
            case 5:
                setBeautyParams(DEFAULT_BEAUTIFY_LEVEL5);
                break;
            default:
                break;
        }

        mBeautyLevel = level;
    }

    /**
     * Only stores the size; the frame buffer and beautify texture take it when first created, so a
     * later call doesn't resize them.
     */
    public void setCaptureSize(int width, int height) {
        mImageWidth = width;
        mImageHeight = height;
    }
}
