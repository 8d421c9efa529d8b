/*
 * Produces the background with the content of each stable character composited onto it, as the
 * task result. If the background has been changed, the current background bitmap is returned with
 * no drawing or copying. Otherwise a null background yields null, and drawing happens on a mutable
 * copy so the record's bitmap stays unchanged.
 */
package com.eltator.ui.imageedit.secondop.blur.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.eltator.ui.imageedit.cache.ImageEditRecord;

import java.util.concurrent.FutureTask;

/**
 * 在背景图上绘制稳定主体的内容
 * 背景已更换时直接使用当前背景图
 */
public class ContentWithoutPasterFuture extends FutureTask<Bitmap>{

    public ContentWithoutPasterFuture(ImageEditRecord mImageEditRecord, Paint paint) {
        super(() -> {
            Bitmap cachePasterHollowedOutBg = null;
            if (mImageEditRecord.isBackgroundChanged()) {
                cachePasterHollowedOutBg = mImageEditRecord.getBackgroundBitmap();
            } else {
                if (mImageEditRecord.getBackgroundBitmap() == null) {
                    return null;
                }
                final Bitmap backgroundOriBitmap = mImageEditRecord.getBackgroundBitmap();
                cachePasterHollowedOutBg = backgroundOriBitmap.copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(cachePasterHollowedOutBg);
                Matrix inverse = new Matrix();
                mImageEditRecord.getBgMatrix().invert(inverse);
                // The inverse background matrix maps the character positions into background pixel
                // space.
                canvas.setMatrix(inverse);
                RectF rectF = new RectF();
                for (ImageEditRecord.Character character : mImageEditRecord.getCharacters()) {
                    if (character.isStable()) {
                        rectF.set(0, 0, character.getWidth(), character.getHeight());
                        character.getPositionMatrix().mapRect(rectF);
                        // A layer bounded by the character's mapped rectangle isolates each
                        // character: its content and then its mask, drawn with the caller's paint,
                        // combine inside the layer. The paint's blending therefore acts only on
                        // the content, and the background pixels change only when restoreToCount
                        // composites the layer back.
                        int saveCount = canvas.saveLayer(rectF, null,
                                Canvas.MATRIX_SAVE_FLAG |
                                        Canvas.CLIP_SAVE_FLAG |
                                        Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                                        Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                                        Canvas.CLIP_TO_LAYER_SAVE_FLAG);
                        canvas.drawBitmap(character.getContentBitmap(), character.getPositionMatrix(), null);
                        canvas.drawBitmap(character.getMaskBitmap(), character.getPositionMatrix(), paint);
                        canvas.restoreToCount(saveCount);
                    }
                }
            }
            return cachePasterHollowedOutBg;
        });
    }
}
