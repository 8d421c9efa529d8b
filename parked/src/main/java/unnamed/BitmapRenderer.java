/*
 * Renders lists of Frame objects into an off-screen pbuffer with OpenGL ES 2 and reports each
 * finished frame. A dedicated HandlerThread owns EGL. setup posts message 201, which runs setupEgl
 * there and reports the result through the RenderListener. requestStop posts 204, which calls
 * onStopped and then releaseEgl. chooseConfig and createSurface override BaseGlRenderer hooks: one
 * picks an RGBA8888 pbuffer config, the other makes a surface sized by setup's width and height.
 * renderFrame does the drawing and informs the FrameSink and EventListener.
 */
package unnamed;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.util.Vector;

public class BitmapRenderer extends BaseGlRenderer {
    public static final String TAG = GlFrameRenderer.class.getSimpleName();


    public HandlerThread renderThread;
    public Handler handler;
    public FrameSink renderer;
    public BaseGlRenderer.RenderListener callback;
    public EventListener eventSink;


    /**
     * Runs on renderThread's looper. Returning false lets Handler.handleMessage run afterwards as
     * well; message codes other than 201 and 204 are ignored.
     */
    public final Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            boolean isReady;

            switch (msg.what) {
                // setup request
                case 201:
                    // setupEgl runs here so EGL is created on the render thread; the outcome
                    // reaches the listener only through onSetupFinished, not through setup's
                    // return value.
                    isReady = setupEgl();
                    if (callback != null)
                        callback.onSetupFinished(isReady);
                    break;
                // stop request
                case 204:
                    if (callback != null) {
                        // The listener hears of the stop before releaseEgl, while the EGL objects
                        // still exist.
                        callback.onStopped();
                    }
                    releaseEgl();
                    break;
            }
            return false;
        }
    };

    public BitmapRenderer() {
        // One thread per renderer, started at construction; the handler binds to its looper so
        // setup and stop messages run there in posting order.
        renderThread = new HandlerThread("bitmapRenderer");
        renderThread.start();
        handler = new Handler(renderThread.getLooper(), messageCallback);
    }


    @Override
    public EGLConfig chooseConfig(EGLDisplay eglDisplay) {
        int[] configAttributes = {
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_NONE
        };
        // Room for up to ten matching configs; configCounts[0] receives how many were actually
        // written.
        EGLConfig[] eglConfig = new EGLConfig[10];
        int[] configCounts = new int[1];

        if (!EGL14.eglChooseConfig(eglDisplay, configAttributes, 0,
                eglConfig, 0, eglConfig.length, configCounts, 0)) {
            // Failed to choose config, handle error.
            Log.e(TAG, "Something didn't work … handle error situation");
            return null;
        }

        if (configCounts[0] <= 0) {
            Log.e(TAG, "No match EGLConfig for our display!");
            return null;
        }

        int i;
        EGLConfig matchedConfig = null;
        // eglChooseConfig treats the sizes as minimums, so this takes the first config whose
        // actual channel sizes are all exactly 8.
        for (i = 0; i < configCounts[0]; i++) {
            int[] redSize = new int[1];
            int[] greenSize = new int[1];
            int[] blueSize = new int[1];
            int[] alphaSize = new int[1];
            if (EGL14.eglGetConfigAttrib(eglDisplay, eglConfig[i], EGL14.EGL_RED_SIZE, redSize, 0) &&
                    EGL14.eglGetConfigAttrib(eglDisplay, eglConfig[i], EGL14.EGL_GREEN_SIZE, greenSize, 0) &&
                    EGL14.eglGetConfigAttrib(eglDisplay, eglConfig[i], EGL14.EGL_BLUE_SIZE, blueSize, 0) &&
                    EGL14.eglGetConfigAttrib(eglDisplay, eglConfig[i], EGL14.EGL_ALPHA_SIZE, alphaSize, 0) &&
                    redSize[0] == 8 && greenSize[0] == 8 && blueSize[0] == 8 && alphaSize[0] == 8) {
                matchedConfig = eglConfig[i];
                break;
            }
        }

        // i reaches the count only when no exact match was found: three configs with none exactly
        // 8-bit gives i == 3, and the first config is used.
        if (i == configCounts[0]) {
            matchedConfig = eglConfig[0];
        }
        return matchedConfig;
    }

    @Override
    public EGLSurface createSurface(EGLDisplay eglDisplay, EGLConfig eglConfig) {
        // Width and height come from setSize in setup, so setup must run before the surface is
        // made.
        int[] surfaceAttr = new int[] {
                EGL14.EGL_WIDTH, getWidth(),
                EGL14.EGL_HEIGHT, getHeight(),
                EGL14.EGL_NONE
        };
        EGLSurface eglSurface = EGL14.eglCreatePbufferSurface(eglDisplay, eglConfig, surfaceAttr, 0);

        if (eglSurface == EGL14.EGL_NO_SURFACE) {
            int errorCode = EGL14.eglGetError();
            switch (errorCode) {
                case EGL14.EGL_BAD_ALLOC:
                    // Not enough resources available. Handle and recover
                    Log.e(TAG, "Not enough resources available. Handle and recover");
                    break;
                case EGL14.EGL_BAD_MATCH:
                    Log.e(TAG, "Check window and EGLConfig attributes to determine compatibility," +
                            "or verify that the EGLConfig supports rendering to a window");
                    break;
                case EGL14.EGL_BAD_CONFIG:
                    Log.e(TAG, "Verify that provided EGLConfig is valid");

                    break;
                case EGL14.EGL_BAD_NATIVE_WINDOW:
                    Log.e(TAG, "Verify that provided EGLNativeWindow is valid");
                    break;
            }
            // Callers get null rather than EGL_NO_SURFACE on any failure, including error codes
            // not listed above.
            eglSurface = null;
        }
        return eglSurface;
    }


    @Override
    public boolean requestStop() {
        // Asynchronous: the stop runs later on the render thread, and this returns false whatever
        // the outcome.
        Message msg = handler.obtainMessage();
        msg.what = 204;
        handler.sendMessage(msg);
        return false;
    }

    public void release() {
        requestStop();


        // quitSafely still delivers messages already queued, so the stop posted above runs before
        // the looper ends. Clearing handler means a later setup or requestStop throws
        // NullPointerException.
        if (renderThread != null) {
            renderThread.quitSafely();
            renderThread = null;
            handler = null;
        }
    }


    public void renderFrame(Vector<Frame> frameVector, long id, long startPts, long endPts, boolean isSample, long originPts) {
        // An end-of-stream sample emits event 106 and ends the stream without drawing; if renderer
        // is null the call falls through and is handled as an ordinary frame.
        if (isSample && renderer != null) {

            eventSink.notifyEvent(106, "{isEOS:1}");

            renderer.onEndOfStream();
            return;
        }
        // An empty vector draws nothing and sends no notifications.
        if (frameVector.size() > 0) {

            GLES20.glViewport(0, 0, getWidth(), getHeight());
            // Clears to fully transparent, then blends with source alpha so each frame is
            // composited over the ones drawn before it, in vector order.
            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);

            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            for (Frame frame : frameVector) {
                frame.draw();
            }


            // Blocks until the GPU has finished, so the sink is told only after the pixels are
            // complete.
            GLES20.glFinish();
            if (renderer != null) {
                renderer.onFrameRendered(id, startPts, originPts);
            }

            // eventSink is used here and above without a null check, so setEventSink must be
            // called before any renderFrame.
            eventSink.notifyTimestamp(104, id);
        }
    }

    public boolean setup(int width, int height, FrameSink renderer) {
        // The size is stored before the message is posted so the render thread sees it when
        // building the surface; this always returns true, and the real result arrives through
        // onSetupFinished.
        super.setSize(width, height);
        this.renderer = renderer;
        Message msg = handler.obtainMessage();
        msg.what = 201;
        handler.sendMessage(msg);
        return true;
    }

    public void setCallback(BaseGlRenderer.RenderListener callback) {
        this.callback = callback;
    }


    public void setEventSink(EventListener eventSink) {
        this.eventSink = eventSink;
    }
}
