package com.eltator.ui.imageedit.secondop.stroke;

import android.graphics.Bitmap;

/**
 * A layer's stroke: its width and colour, the layer's pictures as they were before any stroke of
 * this session (every new width starts again from them), and where those pictures sit inside the
 * stroked ones.
 */
public class StrokeStyleOpValue {

    private int strokeWidthValue;
    private int strokeColorValue;
    private final Bitmap originalContentBitmap;
    private final Bitmap originalMaskBitmap;
    private float excursionLeft;
    private float excursionTop;

    /** A null bean (not in the record) leaves the originals to the bean the task is given. */
    public StrokeStyleOpValue(int strokeWidthValue, int strokeColorValue, IStrokeBean originalBean) {
        this.strokeWidthValue = strokeWidthValue;
        this.strokeColorValue = strokeColorValue;
        this.originalContentBitmap = originalBean == null ? null : originalBean.getContentBitmap();
        this.originalMaskBitmap = originalBean == null ? null : originalBean.getMaskBitmap();
    }

    public int getStrokeWidthValue() {
        return strokeWidthValue;
    }

    public void setStrokeWidthValue(int strokeWidthValue) {
        this.strokeWidthValue = strokeWidthValue;
    }

    public int getStrokeColorValue() {
        return strokeColorValue;
    }

    public void setStrokeColorValue(int strokeColorValue) {
        this.strokeColorValue = strokeColorValue;
    }

    public Bitmap getOriginalContentBitmap(IStrokeBean strokeBean) {
        return originalContentBitmap != null ? originalContentBitmap : strokeBean.getContentBitmap();
    }

    public Bitmap getOriginalMaskBitmap(IStrokeBean strokeBean) {
        return originalMaskBitmap != null ? originalMaskBitmap : strokeBean.getMaskBitmap();
    }

    public float getExcursionLeft(IStrokeBean strokeBean) {
        return excursionLeft;
    }

    public void setExcursionLeft(float excursionLeft, IStrokeBean strokeBean) {
        this.excursionLeft = excursionLeft;
    }

    public float getExcursionTop() {
        return excursionTop;
    }

    public void setExcursionTop(float excursionTop) {
        this.excursionTop = excursionTop;
    }
}
