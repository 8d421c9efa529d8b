/*
 * Receives the capture EGL display and context once preparation ends, and a notice when they are
 * destroyed.
 */
package com.eltator.ui.videocamera.core.capture;

import android.opengl.EGLContext;
import android.opengl.EGLDisplay;

public interface CaptureListener {
    void onCapturePrepared(EGLDisplay display, EGLContext context);
    void onCaptureDestroyed();
}
