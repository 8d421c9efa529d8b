package com.eltator.ui.imageedit.secondop.stroke;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Results of the stroke tasks: a new width (bitmaps grown by the band, the offsets of the original
 * inside them and the moved position matrix), a new colour, or a failure.
 */
public interface StrokeTaskCallback {

    void onStrokeSuccess(IStrokeBean editingStroke, Bitmap strokeContentBitmap, Bitmap strokeMaskBitmap,
                         float excursionLeft, float excursionTop, Matrix strokePositionMatrix);

    void onStrokeFail(IStrokeBean editingStroke, String failMessage);

    void onStrokeColorSuccess(IStrokeBean editingStroke, Bitmap strokeContentBitmap, Bitmap strokeMaskBitmap, boolean dragFinish);
}
