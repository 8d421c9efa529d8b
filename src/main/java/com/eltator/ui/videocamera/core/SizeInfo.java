/*
 * A mutable width and height with a readiness status and a position matrix, as used by
 * PreviewViewInfo. A new instance starts at NONE with an identity matrix.
 */
package com.eltator.ui.videocamera.core;

import android.graphics.Matrix;

/** 预览相关的信息 */
public class SizeInfo {
    public SizeInfo() {
        mStatus = NONE;
        positionMatrix = new Matrix();
    }

    /**
     * Status values; PreviewViewInfo only tests for DONE.
     */
    public static final int NONE = 0;
    public static final int DONE = 1;
    public static final int STOP = 2;

    private int width;
    private int height;
    /** 位置矩阵 */
    private Matrix positionMatrix;

    @PreviewStatus
    private int mStatus;

    public @interface PreviewStatus {
    }

    public int getHeight() {
        return height;
    }

    public Matrix getPositionMatrix() {
        return positionMatrix;
    }

    @PreviewStatus
    public int getStatus() {
        return mStatus;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Keeps the given matrix object itself, so later changes to it show through here.
     */
    public void setPositionMatrix(Matrix positionMatrix) {
        this.positionMatrix = positionMatrix;
    }

    public void setStatus(@PreviewStatus int status) {
        mStatus = status;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Float division, so a zero height gives infinity, or NaN when the width is also zero, rather
     * than throwing.
     */
    public float getRatio() {
        return width * 1.0f / height;
    }

    public int getWidth() {
        return width;
    }
}
