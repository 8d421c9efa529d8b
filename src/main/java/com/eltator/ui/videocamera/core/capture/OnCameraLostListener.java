/*
 * Callback told that a camera of the requested facing could not be opened.
 */
package com.eltator.ui.videocamera.core.capture;

public interface OnCameraLostListener {
    public void onCameraLost(boolean cameraFrontFacing);
}
