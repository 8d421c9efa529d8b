/*
 * Holds one EGL window surface that the shared EglCore makes from an Android Surface, so drawing
 * can be made current on it and shown with swapBuffers; release gives the EGL surface back to the
 * core before dealing with the Surface.
 */
package com.eltator.ui.videoedit.widget.video_edit.gl;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * An EglCore window surface on a Surface (a TextureView's texture or an encoder's input). With
 * releaseSurface the Surface is released with it.
 */
public class WindowSurface {

    private final EglCore mEglCore;
    private EGLSurface mEGLSurface;
    private Surface mSurface;
    private final boolean mReleaseSurface;

    public WindowSurface(EglCore eglCore, Surface surface, boolean releaseSurface) {
        mEglCore = eglCore;
        mEGLSurface = eglCore.createWindowSurface(surface);
        mSurface = surface;
        mReleaseSurface = releaseSurface;
    }

    public void makeCurrent() {
        mEglCore.makeCurrent(mEGLSurface);
    }

    public void makeNothingCurrent() {
        mEglCore.makeNothingCurrent();
    }

    public boolean swapBuffers() {
        return mEglCore.swapBuffers(mEGLSurface);
    }

    public void release() {
        mEglCore.releaseSurface(mEGLSurface);
        mEGLSurface = EGL14.EGL_NO_SURFACE;
        if (mSurface != null) {
            // Only a Surface handed over with releaseSurface true is released here; otherwise the
            // caller keeps it and just the reference is dropped.
            if (mReleaseSurface) {
                mSurface.release();
            }
            mSurface = null;
        }
    }
}
