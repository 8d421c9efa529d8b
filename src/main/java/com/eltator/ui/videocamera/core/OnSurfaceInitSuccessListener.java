/*
 * Told once PreviewView's renderer is prepared and the capturer is wired up.
 */
package com.eltator.ui.videocamera.core;

public interface OnSurfaceInitSuccessListener {
    void onSurfaceInitSuccess();
}
