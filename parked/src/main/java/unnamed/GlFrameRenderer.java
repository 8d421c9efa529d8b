/*
 * Renders frames offscreen with OpenGL ES 2 on its own handler thread and reports each rendered
 * frame to a frame sink and an event listener. The constructor starts that thread. start2 records
 * the size and sink, then posts message 201 so that EGL is set up on the thread, and the outcome
 * goes to the render listener. stop posts 204, which notifies completion and releases EGL on the
 * same thread. chooseConfig and createSurface ask for an RGBA 8-bit pbuffer of the set size, and
 * renderFrames draws into it.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class GlFrameRenderer extends BaseGlRenderer {
    public static final String TAG = "bj";
    public FrameSink frameSink;
    public RenderListener listener;
    public HandlerThread renderThread;
    public EventListener eventSink;
    public Handler handler;
    // 201 sets up EGL on the render thread, 204 tears it down
    public final Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 201:
                    // initEgl runs here on the render thread, and its success flag is passed to
                    // the listener; with no listener the result is dropped.
                    boolean isFrameReadyInternal = initEgl();
                    if (listener != null) {
                        listener.onFrameReady(isFrameReadyInternal);
                        break;
                    }
                    break;
                case 204:
                    if (listener != null) {
                        // onComplete is called before releaseEgl, while the EGL objects still
                        // exist.
                        listener.onComplete();
                    }
                    releaseEgl();
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run too, which does nothing for
            // the plain Handler built in the constructor.
            return false;
        }
    };

    public GlFrameRenderer() {
        renderThread = new HandlerThread("gifrenderer");
        // The thread must be started before getLooper, which returns null for a thread that has
        // not started.
        renderThread.start();
        handler = new Handler(renderThread.getLooper(), callback);
    }

    @Override
    public EGLSurface createSurface(EGLDisplay display, EGLConfig config) {
        // The pbuffer takes getWidth and getHeight, so setSize in start2 has to happen before
        // message 201 is handled.
        int[] pbufferAttributes = new int[]{EGL14.EGL_WIDTH, getWidth(), EGL14.EGL_HEIGHT, getHeight(), EGL14.EGL_NONE};
        EGLSurface surface = EGL14.eglCreatePbufferSurface(display, config, pbufferAttributes, 0);
        // On failure a hint is logged only for the four listed error codes; any other code returns
        // null silently.
        if (surface == EGL14.EGL_NO_SURFACE) {
            switch (EGL14.eglGetError()) {
                case EGL14.EGL_BAD_MATCH:
                    Log.e(GlFrameRenderer.TAG, "Check window and EGLConfig attributes to determine compatibility,or verify that the EGLConfig supports rendering to a window");
                    break;
                case EGL14.EGL_BAD_CONFIG:
                    Log.e(GlFrameRenderer.TAG, "Verify that provided EGLConfig is valid");
                    break;
                case EGL14.EGL_BAD_ALLOC:
                    Log.e(GlFrameRenderer.TAG, "Not enough resources available. Handle and recover");
                    break;
                case EGL14.EGL_BAD_NATIVE_WINDOW:
                    Log.e(GlFrameRenderer.TAG, "Verify that provided EGLNativeWindow is valid");
                    break;
            }
            return null;
        } else {
            return surface;
        }
    }

    @Override
    public EGLConfig chooseConfig(EGLDisplay display) {
        // eglChooseConfig treats the channel sizes as minimums, so up to 10 pbuffer-capable ES2
        // configs of 8 or more bits per channel may come back.
        int[] configAttributes = new int[]{EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_NONE};
        EGLConfig[] result = new EGLConfig[10];
        int[] resache = new int[1];
        if (EGL14.eglChooseConfig(display, configAttributes, 0, result, 0, result.length, resache, 0)) {
            if (resache[0] > 0) {
                List<EGLConfig> candidateConfigs = new ArrayList();
                for (int index = 0; index < resache[0]; index++) {
                    int[] value = new int[1];
                    int[] greenColor = new int[1];
                    int[] blueColor = new int[1];
                    int[] alphaColor = new int[1];
                    if (EGL14.eglGetConfigAttrib(display, result[index], EGL14.EGL_RED_SIZE, value, 0) &&
                            EGL14.eglGetConfigAttrib(display, result[index], EGL14.EGL_GREEN_SIZE, greenColor, 0) &&
                            EGL14.eglGetConfigAttrib(display, result[index], EGL14.EGL_BLUE_SIZE, blueColor, 0) &&
                            EGL14.eglGetConfigAttrib(display, result[index], EGL14.EGL_ALPHA_SIZE, alphaColor, 0) &&
                            value[0] == 8 && greenColor[0] == 8 && blueColor[0] == 8 && alphaColor[0] == 8) {
                        candidateConfigs.add(result[index]);
                    }
                }
                // A config with exactly 8 bits in each channel is preferred; if none qualifies
                // (say every match has 10-bit red), the first config returned is used instead.
                return candidateConfigs.isEmpty() ? result[0] : (EGLConfig) candidateConfigs.get(0);
            } else {
                Log.e(TAG, "No match EGLConfig for our display!");
                return null;
            }
        } else {
            Log.e(TAG, "Something didn't work … handle error situation");
            return null;
        }
    }

    /**
     * Returns true at once, because EGL setup happens later on the render thread and its result
     * only reaches the listener through onFrameReady.
     */
    public boolean start2(int width, int height, FrameSink sink) {
        super.setSize(width, height);
        this.frameSink = sink;
        Message message = handler.obtainMessage();
        message.what = 201;
        handler.sendMessage(message);
        return true;
    }

    @Override
    public boolean stop() {
        Message message = handler.obtainMessage();
        message.what = 204;
        handler.sendMessage(message);
        return false;
    }

    public void release(){
        // quitSafely still runs the messages already queued, so the 204 posted by stop is handled
        // before the looper ends. start2 and stop need the handler, so they must not be called
        // after this.
        stop();
        if (renderThread != null) {
            renderThread.quitSafely();
            renderThread = null;
            handler = null;

        }
    }

    public void setListener(RenderListener listener) {
        this.listener = listener;
    }

    public void renderFrames(Vector<Frame> frames, long timestamp, long duration, boolean eos) {
        // eventSink is used without a null check, so setEventSink must be called first. End of
        // stream is handled only when a frame sink is set; otherwise an eos call falls through to
        // drawing.
        if (eos && frameSink != null) {
            this.eventSink.onEvent(106, "{isEOS:1}");
            frameSink.onEndOfStream();
            return;
        }
        // With an empty list nothing is drawn and no callbacks fire.
        if (frames.size() > 0) {
            GLES20.glViewport(0, 0, getWidth(), getHeight());
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            // Clears color, depth and stencil buffers to transparent black, then enables
            // source-alpha blending, so frames later in the list are composited over earlier ones.
            GLES20.glClear(16384 | 1024 | 256);
            GLES20.glEnable(3042);
            GLES20.glBlendFunc(770, 771);
            for (Frame frame : frames) {
                frame.draw();
            }
            // glFinish blocks until the GPU is done, so the sink is told only once the frame is
            // fully in the surface.
            GLES20.glFinish();
            if (this.frameSink != null) {
                this.frameSink.onFrameRendered(timestamp, duration, 0);
            }
            this.eventSink.onProgress(104, timestamp);
        }
    }

    public void setEventSink(EventListener eventSink) {
        this.eventSink = eventSink;
    }
}
