/*
 * Receives MotionGestureDetector's drag, fling and scale callbacks with deltas, velocities and
 * focus points.
 */
package com.eltator.ui.workspce.motion;

public interface OnMotionGestureListener {
    void onDragStart();
    void onDrag(float dx, float dy);
    void onDragEnd();
    void onFling(float startX, float startY, float velocityX, float velocityY);
    void onScale(float scaleFactor, float focusX, float focusY);
}
