/*
 * Lifecycle callbacks from the preview renderer; PreviewRenderer calls onPreviewRendererPrepared
 * on its render thread after creating its EGL context.
 */
package com.eltator.ui.videocamera.core.preview;

import android.opengl.EGLContext;
import android.opengl.EGLDisplay;

public interface PreviewRendererStatusListener {
    public void onPreviewRendererPrepared(EGLDisplay EGLDisplay, EGLContext EGLContext);
    public void onPreviewRendererDestroyed();
}
