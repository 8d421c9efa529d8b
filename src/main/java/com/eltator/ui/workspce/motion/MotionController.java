/*
 * Lets a view accept the OnMotionListener that receives its motion callbacks.
 */
package com.eltator.ui.workspce.motion;

public interface MotionController {
    public void setOnMotionListener(OnMotionListener l);
}
