/*
 * Draws a texture onto an EGL window surface through a pass-through shader filter, and can also
 * clear that surface to transparent. The window surface and the filter are created lazily on first
 * use and then reused. onDestroy releases only the surface, and reInit releases only the filter.
 * doFrame and clearSurface share the same surface field.
 */
package com.eltator.ui.dynamicbg.outputvideo;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.util.Log;

import com.eltator.ui.dynamicbg.MatrixUtils;
import com.eltator.ui.dynamicbg.shader.BaseFilter;

public class PreviewSurface {
    private BaseFilter mBaseFilter;
    private EGLSurface mShowSurface;
    /**
     * If isRecycler is set, this call only destroys the window surface, if one exists, and draws
     * nothing. The filter is kept.
     */
    public void doFrame(EGLDisplay display, EGLConfig config, EGLContext context,
                        Object surface, int texture, int textureWidth, int textureHeight,
                        int viewWidth, int viewHeight, boolean isRecycler){
        if(isRecycler){
            onDestroy(display);
            return;
        }

        if(mShowSurface == null){
            // With no window surface yet and nothing to wrap, the frame is skipped.
            if(surface == null) return;
            int[] surfaceAttribs = {
                    EGL14.EGL_NONE
            };
            mShowSurface = EGL14.eglCreateWindowSurface(display, config, surface,
                    surfaceAttribs, 0);
        }

        if(mBaseFilter == null){
            mBaseFilter = new BaseFilter(null,
                    "attribute vec4 aVertexCo;\nattribute vec2 aTextureCo;\n\nuniform mat4 uVertexMatrix;\nuniform mat4 uTextureMatrix;\n\nvarying vec2 vTextureCo;\n\nvoid main(){\n    gl_Position = uVertexMatrix * aVertexCo;\n    vTextureCo = (uTextureMatrix * vec4(aTextureCo, 0., 1.)).xy;\n}",
                    "precision mediump float;\nvarying vec2 vTextureCo;\nuniform sampler2D uTexture;\nvoid main() {\n    gl_FragColor = texture2D(uTexture, vTextureCo);\n}"){};
            // The texture size is applied only when the filter is created. A later texture size
            // takes effect only after reInit drops the filter.
            mBaseFilter.create();
            mBaseFilter.sizeChanged(textureWidth,textureHeight);
        }

        // A failure here is only logged, and drawing still goes ahead.
        if (!EGL14.eglMakeCurrent(display, mShowSurface, mShowSurface, context)){
            Log.e("OutputSurface", "eglMakeCurrent failed : " + EGL14.eglGetError());
        }

        // The vertex matrix is rebuilt every frame from both sizes, so a change in view size
        // applies without recreating the filter.
        MatrixUtils.getMatrix(mBaseFilter.getVertexMatrix(), 2, textureWidth, textureHeight, viewWidth, viewHeight);
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        mBaseFilter.draw(texture);

        // 刷新
        EGL14.eglSwapBuffers(display, mShowSurface);
    }

    /**
     * Does nothing when no surface exists. Nulling the field lets the next doFrame or clearSurface
     * create a fresh one.
     */
    public void onDestroy(EGLDisplay display){
        if(mShowSurface != null){
            EGL14.eglDestroySurface(display, mShowSurface);
            mShowSurface = null;
        }
    }

    /**
     * The window surface is left untouched.
     */
    public void reInit(){
        if(mBaseFilter != null){
            mBaseFilter.destroy();
            mBaseFilter = null;
        }
    }

    /**
     * @param surfaceTexture 新的预览 SurfaceTexture
     * @param eglDisplay eglDisplay
     * @param sharedContext eglContext
     * @param eglConfig eglConfig
     */
    public void clearSurface(SurfaceTexture surfaceTexture, EGLDisplay eglDisplay, EGLContext sharedContext, EGLConfig eglConfig) {
        // If a surface already exists, it is reused and the surfaceTexture argument is ignored.
        if(mShowSurface == null && surfaceTexture != null){
            int[] surfaceAttribs = {
                    EGL14.EGL_NONE
            };
            mShowSurface = EGL14.eglCreateWindowSurface(eglDisplay, eglConfig, surfaceTexture,
                    surfaceAttribs, 0);
        }

        if(mShowSurface == null) return;

        if (!EGL14.eglMakeCurrent(eglDisplay, mShowSurface, mShowSurface, sharedContext)){
            Log.e("BgRenderView", "clearSurface failed : " + EGL14.eglGetError());
        }
        // This is logged even when eglMakeCurrent has failed.
        Log.e("BgRenderView", "clearSurface success！！");
        // Clears to fully transparent black, then swaps buffers so the cleared frame is shown.
        GLES20.glClearColor(0f, 0f,0f,0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        EGL14.eglSwapBuffers(eglDisplay, mShowSurface);
    }
}
