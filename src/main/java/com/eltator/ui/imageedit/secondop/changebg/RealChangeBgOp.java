package com.eltator.ui.imageedit.secondop.changebg;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.Paster;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.secondop.signature.SignaturePaster;

/**
 * The change-background work on the record: a picked background (a bitmap, a video path, or none
 * for transparent) of w x h becomes the canvas, and the layers follow. The canvas the tool opened
 * on is fitted into the new one, centred (the reduction); every paster is moved by it, and the
 * signature keeps its place at the canvas's bottom right corner. Each pick starts again from the
 * opening canvas, so picks do not add up. In guide mode the canvas keeps its size and the new
 * background is cropped to cover it.
 */
public class RealChangeBgOp {

    private final IImageEditView mImageEditView;
    private final Matrix mOriginSignatureMatrix;
    private final ImageEditRecord mRecord;
    private final int mOriginWidth;
    private final int mOriginHeight;
    private Matrix mReductionMatrix = new Matrix();
    private boolean mGuideMode;
    private Object mSelectedBg;
    private Bitmap mVideoFirstFrame;

    public RealChangeBgOp(IImageEditView imageEditView, Matrix originSignatureMatrix, ImageEditRecord record) {
        mImageEditView = imageEditView;
        mOriginSignatureMatrix = originSignatureMatrix;
        mRecord = record;
        mOriginWidth = record.getBgWidth();
        mOriginHeight = record.getBgHeight();
    }

    public void setGuideMode(boolean guideMode) {
        mGuideMode = guideMode;
    }

    /** Maps the current canvas back to the one the tool opened on. */
    public Matrix getInvertReductionMatrix() {
        Matrix invert = new Matrix();
        mReductionMatrix.invert(invert);
        return invert;
    }

    /**
     * Makes the background of width x height the canvas; bg is the Bitmap, the video's path, or
     * null for a transparent background. The record's picture itself is set by the tool.
     */
    public void select(Object bg, int width, int height) {
        mSelectedBg = bg;
        mVideoFirstFrame = null;
        if (width <= 0 || height <= 0) {
            return;
        }
        if (mGuideMode) {
            Matrix cover = new Matrix();
            float scale = Math.max((float) mOriginWidth / width, (float) mOriginHeight / height);
            cover.setScale(scale, scale);
            cover.postTranslate((mOriginWidth - width * scale) / 2f, (mOriginHeight - height * scale) / 2f);
            mRecord.setBgSize(mOriginWidth, mOriginHeight);
            mRecord.setBgMatrix(cover);
            return;
        }
        Matrix reduction = new Matrix();
        reduction.setRectToRect(new RectF(0, 0, mOriginWidth, mOriginHeight), new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        Matrix step = getInvertReductionMatrix();
        step.postConcat(reduction);
        for (Paster paster : mRecord.getPasters()) {
            Matrix matrix = new Matrix(paster.getPositionMatrix());
            matrix.postConcat(step);
            paster.setPositionMatrix(matrix);
        }
        mReductionMatrix = reduction;
        mRecord.setBgSize(width, height);
        mRecord.setBgMatrix(new Matrix());
        moveSignature(width, height);
    }

    /** The signature keeps its margins to the bottom right corner, scaled with the canvas. */
    private void moveSignature(int width, int height) {
        SignaturePaster signature = mImageEditView.getSignaturePaster();
        if (signature == null || mOriginSignatureMatrix == null || signature.getWidth() <= 0 || signature.getHeight() <= 0) {
            return;
        }
        float scale = mReductionMatrix.mapRadius(1f);
        RectF rect = new RectF(0, 0, signature.getWidth(), signature.getHeight());
        mOriginSignatureMatrix.mapRect(rect);
        Matrix matrix = new Matrix(mOriginSignatureMatrix);
        matrix.postScale(scale, scale, rect.right, rect.bottom);
        matrix.postTranslate(width - (mOriginWidth - rect.right) * scale - rect.right,
                height - (mOriginHeight - rect.bottom) * scale - rect.bottom);
        signature.setPositionMatrix(matrix);
    }

    public Object getSelectedBg() {
        return mSelectedBg;
    }

    public void saveVideoFirstFrame(Bitmap videoFirstFrame) {
        mVideoFirstFrame = videoFirstFrame;
    }

    public Bitmap getVideoFirstFrame() {
        return mVideoFirstFrame;
    }
}
