/*
 * Receives drag, scale, click and release callbacks, registered through MotionController.
 */
package com.eltator.ui.workspce.motion;

public interface OnMotionListener {
    void onDragStart();
    void onDrag(float dx, float dy);
    void onScale(float scaleFactor,float focusX, float focusY);
    void onClickEvent();
    void onRelease();
}
