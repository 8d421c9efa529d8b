/*
 * Produces a full-size background with every character, stable or not, composited onto it from its
 * content and mask. The task starts from the record's background bitmap, or from the latest
 * original background's image when that is null, and draws on a mutable copy.
 * getLifeSizeContentWithAllPaster blocks until the task has run and returns its bitmap, or null
 * when interrupted or failed. With BlurOp.DEBUG set, the bitmap is written to the cache directory
 * before and after the characters are drawn.
 */
package com.eltator.ui.imageedit.secondop.blur.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.telmetor.baseframework.utils.AppUtil;
import com.telmetor.baseframework.utils.StorageUtil;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.secondop.blur.BlurOp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/***
 * 写实内容(所有包括删除掉的主体)
 */
public class LifeSizeContentWithAllPasterFuture extends FutureTask<Bitmap>{

    public LifeSizeContentWithAllPasterFuture(ImageEditRecord mImageEditRecord, Paint paint) {
        super(() -> {
            Bitmap lifeSizeContentWithAllPaster =
                    mImageEditRecord.getBackgroundBitmap();
            if(lifeSizeContentWithAllPaster == null){
                lifeSizeContentWithAllPaster = mImageEditRecord.getLastestOriginalBg().getImageBitmap();
            }
            // Copying yields a mutable bitmap for the Canvas and leaves the record's bitmap
            // untouched.
            lifeSizeContentWithAllPaster = lifeSizeContentWithAllPaster.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(lifeSizeContentWithAllPaster);
            Matrix matrix = new Matrix();
            // A changed background keeps the identity matrix, so character positions are used as
            // background pixels directly; otherwise the inverse background matrix maps them into
            // background pixel space.
            if(!mImageEditRecord.isBackgroundChanged()){
                mImageEditRecord.getBgMatrix().invert(matrix);
            }
            canvas.setMatrix(matrix);
            if (BlurOp.DEBUG) {
                try (FileOutputStream out = new FileOutputStream(new File(StorageUtil.getCacheFile(AppUtil.context), "LifeSizeOriginalBgBitmap" + ".jpg"))) {
                    lifeSizeContentWithAllPaster.compress(Bitmap.CompressFormat.PNG, 80,
                            out);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            RectF rectF = new RectF();
            // Unlike ContentWithoutPasterFuture, there is no isStable() check here, so every
            // character in the record is drawn.
            for(ImageEditRecord.Character character : mImageEditRecord.getCharacters()){
                rectF.set(0,0,character.getWidth(),character.getHeight());
                character.getPositionMatrix().mapRect(rectF);
                // Each character gets its own layer, so the caller's paint, applied with the mask,
                // combines only with that character's content before the layer is composited onto
                // the background.
                int saveCount = canvas.saveLayer(rectF,null,
                        Canvas.MATRIX_SAVE_FLAG |
                                Canvas.CLIP_SAVE_FLAG |
                                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                                Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                                Canvas.CLIP_TO_LAYER_SAVE_FLAG);
                canvas.drawBitmap(character.getContentBitmap(),character.getPositionMatrix(),null);
                canvas.drawBitmap(character.getMaskBitmap(),character.getPositionMatrix(), paint);
                canvas.restoreToCount(saveCount);
            }
            if (BlurOp.DEBUG) {
                try (FileOutputStream out = new FileOutputStream(new File(StorageUtil.getCacheFile(AppUtil.context), "LifeSizeContentBitmap" + ".jpg"))) {
                    lifeSizeContentWithAllPaster.compress(Bitmap.CompressFormat.PNG, 80,
                            out);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return lifeSizeContentWithAllPaster;
        });
    }

    /**
     * Blocks the caller until the FutureTask has been run by an executor or by run(); it never
     * starts the task itself.
     */
    public Bitmap getLifeSizeContentWithAllPaster() {
        try {
            return get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }
}
