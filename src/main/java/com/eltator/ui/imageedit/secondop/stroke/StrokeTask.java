package com.eltator.ui.imageedit.secondop.stroke;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Draws a band of the stroke's width and colour around a layer's shape. The layer's original
 * pictures grow by the band on every side; the position matrix moves so that the shape stays where
 * it was. A width of 0 gives the originals back.
 */
public class StrokeTask implements Runnable {

    /** The band is this many 200ths of the layer's longer side for each step of the width. */
    private static final float WIDTH_UNIT = 200f;

    private final IStrokeBean editingStroke;
    private final StrokeStyleOpValue strokeStyleOpValue;
    private final StrokeTaskCallback callback;

    public StrokeTask(IStrokeBean editingStroke, StrokeStyleOpValue strokeStyleOpValue, StrokeTaskCallback callback) {
        this.editingStroke = editingStroke;
        this.strokeStyleOpValue = strokeStyleOpValue;
        this.callback = callback;
    }

    @Override
    public void run() {
        Bitmap content = strokeStyleOpValue.getOriginalContentBitmap(editingStroke);
        Bitmap mask = strokeStyleOpValue.getOriginalMaskBitmap(editingStroke);
        if (content == null || mask == null) {
            callback.onStrokeFail(editingStroke, "originalContentBitmap or originalMaskBitmap is null");
            return;
        }
        int width = content.getWidth();
        int height = content.getHeight();
        int widthValue = strokeStyleOpValue.getStrokeWidthValue();
        int pad = widthValue <= 0 ? 0 : Math.max(1, Math.round(widthValue * Math.max(width, height) / WIDTH_UNIT));
        // the shape sat at the last excursion inside the stroked pictures; it now sits at pad
        Matrix matrix = new Matrix(editingStroke.getPositionMatrix());
        matrix.preTranslate(strokeStyleOpValue.getExcursionLeft(editingStroke) - pad, strokeStyleOpValue.getExcursionTop() - pad);
        if (pad == 0) {
            callback.onStrokeSuccess(editingStroke, content, mask, 0, 0, matrix);
            return;
        }
        if (mask.getWidth() != width || mask.getHeight() != height) {
            mask = Bitmap.createScaledBitmap(mask, width, height, true);
        }
        Bitmap strokeMask = dilate(mask, pad);

        Bitmap strokeContent = Bitmap.createBitmap(strokeMask.getWidth(), strokeMask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(strokeContent);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(content, pad, pad, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, pad, pad, paint);
        canvas.drawColor(strokeStyleOpValue.getStrokeColorValue(), PorterDuff.Mode.DST_OVER);
        canvas.drawBitmap(strokeMask, 0, 0, paint);
        callback.onStrokeSuccess(editingStroke, strokeContent, strokeMask, pad, pad, matrix);
    }

    /**
     * The mask, grown by pad on every side, opaque wherever a pixel of the shape lies within pad
     * (a 3-4 chamfer distance, two passes).
     */
    static Bitmap dilate(Bitmap mask, int pad) {
        int w = mask.getWidth();
        int h = mask.getHeight();
        int outW = w + 2 * pad;
        int outH = h + 2 * pad;
        int[] source = new int[w * h];
        mask.getPixels(source, 0, w, 0, 0, w, h);
        int far = Integer.MAX_VALUE / 2;
        int[] distance = new int[outW * outH];
        int[] alpha = new int[outW * outH];
        java.util.Arrays.fill(distance, far);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = source[y * w + x] >>> 24;
                int index = (y + pad) * outW + x + pad;
                alpha[index] = a;
                if (a > 127) {
                    distance[index] = 0;
                }
            }
        }
        for (int y = 0; y < outH; y++) {
            for (int x = 0; x < outW; x++) {
                int i = y * outW + x;
                int d = distance[i];
                if (x > 0) d = Math.min(d, distance[i - 1] + 3);
                if (y > 0) {
                    d = Math.min(d, distance[i - outW] + 3);
                    if (x > 0) d = Math.min(d, distance[i - outW - 1] + 4);
                    if (x < outW - 1) d = Math.min(d, distance[i - outW + 1] + 4);
                }
                distance[i] = d;
            }
        }
        int[] out = new int[outW * outH];
        for (int y = outH - 1; y >= 0; y--) {
            for (int x = outW - 1; x >= 0; x--) {
                int i = y * outW + x;
                int d = distance[i];
                if (x < outW - 1) d = Math.min(d, distance[i + 1] + 3);
                if (y < outH - 1) {
                    d = Math.min(d, distance[i + outW] + 3);
                    if (x < outW - 1) d = Math.min(d, distance[i + outW + 1] + 4);
                    if (x > 0) d = Math.min(d, distance[i + outW - 1] + 4);
                }
                distance[i] = d;
                int a = d <= 3 * pad ? 255 : alpha[i];
                out[i] = a << 24 | 0xffffff;
            }
        }
        return Bitmap.createBitmap(out, outW, outH, Bitmap.Config.ARGB_8888);
    }
}
