/*
 * Mutable holder for one frame request: previewAFrame fills one per frame and posts it as a
 * message, and the preview thread reads it while drawing.
 */
package com.eltator.ui.videocamera.core.preview;

import android.graphics.Bitmap;

public class PreviewObj {
    /**
     * Texture id that realDrawFrame binds as the foreground rectangle's external texture in mode
     * 0.
     */
    private int captureId;
    private Bitmap maskBitmap;
    private long ptsUs;
    private boolean firstFrameOfNewDirection;

    public int getCaptureId() {
        return captureId;
    }

    public Bitmap getMaskBitmap(){
        return maskBitmap;
    }
    public long getPtsUs(){
        return ptsUs;
    }

    public boolean isFirstFrameOfNewDirection() {
        return firstFrameOfNewDirection;
    }

    public void setCaptureId(int captureId) {
        this.captureId = captureId;
    }

    public void setFirstFrameOfNewDirection(boolean firstFrameOfNewDirection) {
        this.firstFrameOfNewDirection = firstFrameOfNewDirection;
    }

    public void setMaskBitmap(Bitmap maskBitmap) {
        this.maskBitmap = maskBitmap;
    }

    public void setPtsUs(long ptsUs) {
        this.ptsUs = ptsUs;
    }
}
