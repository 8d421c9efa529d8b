/*
 * Holds the sizes and state shared by camera capture and preview, and turns them into position
 * matrices. calculateMatrix first checks that the SizeInfo entries it needs are DONE. It then fits
 * the video into the texture view (centre-crop) and maps the preview image into video space,
 * storing each result in its SizeInfo. Finally it raises a flag that isChanged reads and clears in
 * one call. Which sizes must be ready depends on whether a photo is used and on previewMode.
 */
package com.eltator.ui.videocamera.core;

import android.graphics.Matrix;
import android.graphics.RectF;

/** 预览相关的信息 */
public class PreviewViewInfo {
    public PreviewViewInfo() {
    }

    /** 视频的尺寸信息 */
    private SizeInfo videoInfo = new SizeInfo();
    /** 预览图片的尺寸信息 */
    private SizeInfo previewInfo = new SizeInfo();

    /**
     * 是否有更新了, 如果更新了返回true
     */
    private boolean isChanged;

    /** 是否是使用图片预览 */
    private boolean isUsingPhoto;

    /** 如果是一段新的视频, 这个给true, 否则是false */
    private boolean isFirstOfMovie;

    /** 当前是前置还是后置 */
    private boolean isFrontFacing;

    /** PreviewView的width */
    private int textureWidth;
    /** PreviewView的height */
    private int textureHeight;

    /** 当前预览的是第几段视频 */
    private int currentPreviewOrder = -1;

    /** 状态栏的高度 */
    private int statusHeight;

    /**
     * Volatile, so a mode set on one thread is seen at once by a thread running the size check or
     * the getter.
     */
    @PreviewMode
    private volatile int previewMode = PreviewMode.CAPTURE_MODE;

    /** 重新计算两个预览的矩阵 */
    public void calculateMatrix() {
        // When a needed size is not DONE, it returns without touching the matrices or the changed
        // flag, so the previous matrices stay in place.
        if (!everySizeIsOk()) {
            return;
        }

        Matrix baseMatrix = calculateBaseMatrix();
        videoInfo.setPositionMatrix(baseMatrix);
        // Both arguments are identity matrices, so the stored preview matrix is just the mapping
        // of the preview image into video coordinates.
        Matrix previewMatrix = calculatePreviewMatrix(new Matrix(), new Matrix());
        previewInfo.setPositionMatrix(previewMatrix);
        isChanged = true;
    }

    /**
     * 计算预览图片要显示的矩阵
     */
    private Matrix calculatePreviewMatrix(Matrix beginMatrix, Matrix endMatrix) {
        Matrix previewMatrix = new Matrix(beginMatrix);
        previewMatrix.preConcat(previewMatrixRelateToBaseMatrix(endMatrix));
        return previewMatrix;
    }

    /**
     * 计算中间显示矩阵
     */
    private static Matrix computeBaseMatrix(int leftWidth, int leftHeight, int rightWidth, int rightHeight,
                                            float marginLeft, float marginTop, float marginRight, float marginBottom) {
        // The source rect is scaled by one uniform factor to cover the target rect, and the
        // overflow on one axis is split evenly on both sides.
        Matrix matrix = new Matrix();

        RectF from = new RectF(0, 0, leftWidth, leftHeight);
        RectF to = new RectF(marginLeft, marginTop, rightWidth - marginRight, rightHeight - marginBottom);

        float scaleW, scaleH, dx = 0, dy = 0;

        float fromWidth = from.width();
        float fromHeight = from.height();
        float toWidth = to.width();
        float toHeight = to.height();
        // 比较ratio
        if (fromWidth / toWidth > fromHeight / toHeight) {
            // 源比目标更“宽”，按高度缩放
            scaleW = toHeight / fromHeight;
            scaleH = scaleW;
            // Example: video 1080x1920 into a 1080x2340 view gives width ratio 1 against height
            // ratio about 0.82, so scale is 2340/1920 = 1.21875, the scaled width is 1316.25 and
            // dx is (1080 - 1316.25) / 2, about -118.
            dx = (toWidth - fromWidth * scaleW) * 0.5f;
        } else {
            // 源比目标更“高”，按宽度缩放
            scaleW = toWidth / fromWidth;
            scaleH = scaleW;
            dy = (toHeight - fromHeight * scaleH) * 0.5f;
        }

        matrix.setScale(scaleW, scaleH);
        // The translation is rounded to whole pixels; the scale is not.
        matrix.postTranslate(Math.round(dx), Math.round(dy));
        return matrix;
    }

    /**
     * 计算预览图片与拍摄视频之间的映射
     */
    public Matrix previewMatrixRelateToBaseMatrix(Matrix baseMatrix) {
        // Ratios are width over height, so a larger ratio means a wider image.
        final float videoRatio = videoInfo.getRatio();
        final float previewRatio = previewInfo.getRatio();

        Matrix previewMatrix = new Matrix();
        // 将预览图片显示到拍摄视频的大小
        if (previewRatio > videoRatio) {
            // A wider preview is scaled to the video width and pushed down so its bottom edge
            // meets the video's. Example: preview 1000x500 into video 1080x1920 scales by 1.08 to
            // a height of 540, then moves down 1920 - 540 = 1380.
            float scale = videoInfo.getWidth() * 1.0f / previewInfo.getWidth();
            previewMatrix.postScale(scale, scale);
            float newHeight = previewInfo.getHeight() * videoInfo.getWidth() * 1.0f / previewInfo.getWidth();
            previewMatrix.postTranslate(0, -(newHeight - videoInfo.getHeight()));
            previewMatrix.postConcat(baseMatrix);
        } else {
            RectF previewRectF = new RectF(0, 0, previewInfo.getWidth(), previewInfo.getHeight());
            // A preview that is not wider is fitted whole inside the video frame and centred on
            // both axes, keeping its ratio.
            previewMatrix.setRectToRect(new RectF(0, 0, previewInfo.getWidth(), previewInfo.getHeight()),
                    new RectF(0, 0, videoInfo.getWidth(), videoInfo.getHeight()), Matrix.ScaleToFit.CENTER);
            previewMatrix.postConcat(baseMatrix);
            previewMatrix.mapRect(previewRectF);
        }

        return previewMatrix;
    }

    /**
     * Fits the whole video size into the current texture width and height with all margins zero.
     */
    public Matrix calculateBaseMatrix() {
        final float videoRatio = videoInfo.getRatio();

        return computeBaseMatrix(videoInfo.getWidth(),
                videoInfo.getHeight(),
                textureWidth,
                textureHeight,
                0,
                0,
                0,
                0);
    }

    private boolean everySizeIsOk() {
        // A photo preview needs only the preview size, play mode only the video size, and capture
        // mode both.
        if (this.isUsingPhoto) {
            return previewInfo.getStatus() == SizeInfo.DONE;
        } else if(previewMode == PreviewMode.PLAY_MODE) {
            return videoInfo.getStatus() == SizeInfo.DONE;
        } else {
            return videoInfo.getStatus() == SizeInfo.DONE && previewInfo.getStatus() == SizeInfo.DONE;
        }
    }

    /**
     * Reads and clears in one call, so each calculateMatrix run is reported to one caller only
     * once.
     */
    public boolean isChanged() {
        final boolean changed = this.isChanged;
        isChanged = false;
        return changed;
    }

    public int getCurrentPreviewOrder() {
        return currentPreviewOrder;
    }

    public SizeInfo getPreviewInfo() {
        return previewInfo;
    }

    public int getPreviewMode() {
        return previewMode;
    }

    public int getStatusHeight() {
        return statusHeight;
    }

    public int getTextureHeight() {
        return textureHeight;
    }

    public int getTextureWidth() {
        return textureWidth;
    }

    public SizeInfo getVideoInfo() {
        return videoInfo;
    }

    public boolean isFirstOfMovie() {
        return isFirstOfMovie;
    }

    public boolean isFrontFacing() {
        return isFrontFacing;
    }

    public boolean isUsingPhoto() {
        return isUsingPhoto;
    }

    public void setCurrentPreviewOrder(int currentPreviewOrder) {
        this.currentPreviewOrder = currentPreviewOrder;
    }

    public void setFirstOfMovie(boolean firstOfMovie) {
        isFirstOfMovie = firstOfMovie;
    }

    public void setFrontFacing(boolean frontFacing) {
        isFrontFacing = frontFacing;
    }

    public void setPreviewInfo(SizeInfo previewInfo) {
        this.previewInfo = previewInfo;
    }

    public void setPreviewMode(int previewMode) {
        this.previewMode = previewMode;
    }

    public void setStatusHeight(int statusHeight) {
        this.statusHeight = statusHeight;
    }

    public void setTextureHeight(int textureHeight) {
        this.textureHeight = textureHeight;
    }

    public void setTextureWidth(int textureWidth) {
        this.textureWidth = textureWidth;
    }

    public void setUsingPhoto(boolean usingPhoto) {
        isUsingPhoto = usingPhoto;
    }

    public void setVideoInfo(SizeInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public @interface PreviewMode {
        /**
         * Capture mode needs both sizes ready before matrices are computed; play mode needs only
         * the video size.
         */
        int CAPTURE_MODE = 0;
        int PLAY_MODE = 1;
    }
}
