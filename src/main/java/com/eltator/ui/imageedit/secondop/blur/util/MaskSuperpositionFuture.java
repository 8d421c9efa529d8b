/*
 * Builds a transparent background-sized bitmap and draws each stable character's mask onto it at
 * its position matrix, with no background matrix applied. The combined mask is the task result. It
 * matches MaskSuperpositionGrayFuture without the gray conversion and runs only when the task is
 * executed.
 */
package com.eltator.ui.imageedit.secondop.blur.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.eltator.ui.imageedit.cache.ImageEditRecord;

import java.util.concurrent.FutureTask;

/***
 * 主体的Mask叠加
 */
public class MaskSuperpositionFuture extends FutureTask<Bitmap>{

    public MaskSuperpositionFuture(ImageEditRecord mImageEditRecord) {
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
            return superposition;
        });
    }
}
