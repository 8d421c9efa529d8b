/*
 * Builds a background-sized bitmap with each stable character's mask drawn at its position matrix.
 * It then redraws the bitmap onto itself through the alpha-to-gray paint. The work runs only when
 * the task is executed, and get() returns the gray bitmap.
 */
package com.eltator.ui.imageedit.secondop.blur.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.eltator.ui.imageedit.cache.ImageEditRecord;

import java.util.concurrent.FutureTask;

/***
 * 主体的Mask叠加(仅包括稳定主体)，并转为灰度
 */
public class MaskSuperpositionGrayFuture extends FutureTask<Bitmap>{

    public MaskSuperpositionGrayFuture(ImageEditRecord mImageEditRecord, BlurUtils mBlurUtils) {
        super(() -> {
            Bitmap superposition = Bitmap.createBitmap(mImageEditRecord.getBgWidth(),
                    mImageEditRecord.getBgHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(superposition);
            for(ImageEditRecord.Character character : mImageEditRecord.getCharacters()){
                if(character.isStable()) {
                    canvas.drawBitmap(character.getMaskBitmap(), character.getPositionMatrix(), null);
                }
            }
            Paint alphaToGrayPaint = new Paint(mBlurUtils.getAlphaToGrayPaint());
            // SRC makes each pixel hold only the converted value, so the original mask does not
            // show through beneath the gray copy.
            alphaToGrayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            canvas.drawBitmap(superposition,0,0,alphaToGrayPaint);
            return superposition;
        });
    }
}
