/*
 * Recolours an existing stroke on a background thread. It rebuilds the content bitmap from the
 * stored original content and mask, fills the uncovered area with the stroke colour, and reports
 * through StrokeTaskCallback.
 */
package com.eltator.ui.imageedit.secondop.stroke;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class StrokeColorTask implements Runnable {


    private IStrokeBean editingStroke;
    private StrokeTaskCallback callback;
    private StrokeStyleOpValue strokeStyleOpValue;
    private boolean dragFinish;  //拖到停止后的标记，用于更新融合图层层

    public StrokeColorTask(IStrokeBean editingStroke, StrokeStyleOpValue strokeStyleOpValue, boolean dragFinish, StrokeTaskCallback callback) {
        super();
        this.editingStroke = editingStroke;
        this.dragFinish = dragFinish;
        this.callback = callback;
        this.strokeStyleOpValue = strokeStyleOpValue;
    }

    /**
     * Starts executing the active part of the class' code. This method is
     * called when a thread is started that has been created with a class which
     * implements {@code Runnable}.
     */
    @Override
    public void run() {

        // Both originals come from the op value. The bean's current mask sizes the new content
        // bitmap and is passed back unchanged.
        Bitmap originalMaskBitmap = strokeStyleOpValue.getOriginalMaskBitmap(editingStroke);
        Bitmap originalContentBitmap = strokeStyleOpValue.getOriginalContentBitmap(editingStroke);
        Bitmap maskBitmap = editingStroke.getMaskBitmap();
        // Missing originals end the task with a failure callback, so the runner's running flag
        // still gets cleared.
        if (null == originalContentBitmap || null == originalMaskBitmap) {
            if (null != callback) {
                callback.onStrokeFail(editingStroke, "originalContentBitmap or  originalMaskBitmap is null");
            }
             return;
        }
        // A width of zero means no stroke, so the originals are handed back as they are, with
        // nothing drawn.
        if (strokeStyleOpValue.getStrokeWidthValue() == 0) {
            if (null != callback) {
                callback.onStrokeColorSuccess(editingStroke, originalContentBitmap, originalMaskBitmap, dragFinish);
            }
        } else {

            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

            Bitmap contentBitmap = Bitmap.createBitmap(maskBitmap.getWidth(),
                    maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas contentBitmapCanvas = new Canvas(contentBitmap);
            // The original content is drawn at the stored offsets, which place it inside the
            // larger stroked canvas.
            contentBitmapCanvas.drawBitmap(originalContentBitmap, strokeStyleOpValue.getExcursionLeft(editingStroke), strokeStyleOpValue.getExcursionTop(), paint);
            // DST_IN keeps the drawn content only where the original mask is opaque, trimming it
            // to the mask's shape.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            //绘制接合区域【path 交】
            contentBitmapCanvas.drawBitmap(originalMaskBitmap, strokeStyleOpValue.getExcursionLeft(editingStroke), strokeStyleOpValue.getExcursionTop(), paint);
            // DST_OVER paints behind what is already there, so every pixel still transparent takes
            // the stroke colour.
            contentBitmapCanvas.drawColor(strokeStyleOpValue.getStrokeColorValue(), PorterDuff.Mode.DST_OVER);


            if (null != callback) {
                callback.onStrokeColorSuccess(editingStroke, contentBitmap, maskBitmap, dragFinish); //这里描边在mask层没有画 image描边

            }


        }
    }

}
