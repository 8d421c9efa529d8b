/*
 * Builds a copy of the background in which the area under the stable characters' masks, grown by a
 * few pixels, is overdrawn with the digout paint. call() draws the stable masks into background
 * pixel space and converts them to gray. It then dilates them on the GPU with radius
 * ERASE_EDGE_RADIUS, turns the result back into an alpha mask with the gray-to-alpha pink paint,
 * and draws that mask over a fresh draw of the background. Two side results are kept in fields:
 * the dilated mask (getCacheBitmap) and the largest mask bounding-box side (getMaxHoleLength).
 * Both are only meaningful after call() has returned.
 */
package com.eltator.ui.imageedit.secondop.blur.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.telmetor.baseframework.utils.AppUtil;
import com.telmetor.baseframework.utils.StorageUtil;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.secondop.blur.BlurOp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import unnamed.GrayDilationFilter;

/**
 * 从背景中抠掉不必要的部分，并生成一个膨胀后的mask bitmap
 */
public class EraseEdgeBgCallable implements Callable<Bitmap>{

    private GrayDilationFilter mGpuImageGrayDilationFilter;
    private ImageEditRecord mImageEditRecord;
    private BlurUtils mBlurUtils;
    public static final int ERASE_EDGE_RADIUS = 4;
    /**
     * Dilated mask from the last call(), null until call() finishes;
     * FillingHollowedOutBackgroundFuture reads it as the second filter input of its first fill
     * pass.
     */
    private Bitmap mCacheBitmap;

    /**
     * Largest side of any stable mask's box after its position matrix. It only grows because it is
     * never reset after the constructor, so repeated call()s keep the maximum over all runs.
     */
    private int maxHoleLength;

    public EraseEdgeBgCallable(GrayDilationFilter mGpuImageGrayDilationFilter,
                               ImageEditRecord mImageEditRecord, BlurUtils mBlurUtils){
        this.mGpuImageGrayDilationFilter = mGpuImageGrayDilationFilter;
        this.mImageEditRecord = mImageEditRecord;
        this.mBlurUtils = mBlurUtils;
        this.maxHoleLength = 0;
    }

    /***
     * 从背景中抠掉不必要的部分
     */
    private Bitmap eraseEdgeBg(GrayDilationFilter mGpuImageGrayDilationFilter,
                               ImageEditRecord mImageEditRecord,
                               BlurUtils mBlurUtils){
        Bitmap backgroundRerouteBitmap = mImageEditRecord.getBackgroundBitmap();
        Bitmap reverseDilation = Bitmap.createBitmap(backgroundRerouteBitmap.getWidth(),
                backgroundRerouteBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(reverseDilation);
        int saveCount = canvas.save();
        // Masks are placed by their position matrices in the space that getBgMatrix() maps the
        // background into, so drawing through the inverse lands them on the matching background
        // pixels.
        Matrix inverse = new Matrix();
        mImageEditRecord.getBgMatrix().invert(inverse);
        canvas.setMatrix(inverse);
        RectF rect = new RectF();
        for(ImageEditRecord.Character character : mImageEditRecord.getCharacters()){
            if (character.isStable()) {
                canvas.drawBitmap(character.getMaskBitmap(),character.getPositionMatrix(),null);
                rect.set(0, 0, character.getMaskBitmap().getWidth(),
                        character.getMaskBitmap().getHeight());
                // Axis-aligned bounds of the placed mask: a 100x60 mask scaled by 2 maps to
                // 200x120, giving holeLength 200. Rotation enlarges the box, so it can exceed the
                // mask's own extent.
                character.getPositionMatrix().mapRect(rect);
                int holeLength = (int) Math.ceil(Math.max(rect.width(), rect.height()));
                maxHoleLength = Math.max(holeLength, maxHoleLength);
            }
        }
        // The inverse matrix must be dropped before the bitmap is redrawn onto itself, or the gray
        // copy would be shifted away from the masks.
        canvas.restoreToCount(saveCount);
        Paint alphaToGrayPaint = new Paint(mBlurUtils.getAlphaToGrayPaint());
        // SRC replaces each pixel with the paint's output instead of blending it over the
        // unconverted original.
        alphaToGrayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        canvas.drawBitmap(reverseDilation,0,0,alphaToGrayPaint);
        if (BlurOp.DEBUG) {
            try (FileOutputStream out = new FileOutputStream(new File(StorageUtil.getCacheFile(AppUtil.context), "OriginalSuperposition" + ".jpg"))) {
                reverseDilation.compress(Bitmap.CompressFormat.PNG, 80, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The radius is set on the caller-supplied filter instance itself, so the setting stays in
        // effect for later users of the same filter.
        mGpuImageGrayDilationFilter.setRadius(ERASE_EDGE_RADIUS);
        Bitmap dilatedBitmap =
                new BlurGpuImage().getBitmapWithFilterApplied(reverseDilation,
                        mGpuImageGrayDilationFilter);

        // The dilated gray is turned back into alpha in a new bitmap; this is the mask drawn with
        // the digout paint below and kept as mCacheBitmap.
        Bitmap dilationSuperposition = Bitmap.createBitmap(dilatedBitmap.getWidth(), dilatedBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        new Canvas(dilationSuperposition).drawBitmap(dilatedBitmap, 0, 0,
                mBlurUtils.getGrayToAlphaPinkPaint());
        if (BlurOp.DEBUG) {
            try (FileOutputStream out = new FileOutputStream(new File(StorageUtil.getCacheFile(AppUtil.context), "DilationSuperpositionBg" + ".jpg"))) {
                dilationSuperposition.compress(Bitmap.CompressFormat.PNG, 80, out);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        // Clearing ensures the output holds only the background and the digout pass, with no
        // leftovers of the gray masks.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        saveCount = canvas.save();
        // The background is drawn at the origin with no matrix because it is already in its own
        // pixel space. The dilated mask is then drawn over it with the digout paint.
        canvas.drawBitmap(backgroundRerouteBitmap, 0, 0, null);
        canvas.drawBitmap(dilationSuperposition, 0, 0,
                mBlurUtils.getDigoutPaint());
        canvas.restoreToCount(saveCount);
        if (BlurOp.DEBUG) {
            try (FileOutputStream out = new FileOutputStream(new File(StorageUtil.getCacheFile(AppUtil.context), "ReverseDilationBg" + ".jpg"))) {
                reverseDilation.compress(Bitmap.CompressFormat.PNG, 80, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mCacheBitmap = dilationSuperposition;
        return reverseDilation;
    }

    public int getMaxHoleLength(){
        return maxHoleLength;
    }

    @Override
    public Bitmap call() throws Exception {
        return eraseEdgeBg(mGpuImageGrayDilationFilter, mImageEditRecord, mBlurUtils);
    }

    public Bitmap getCacheBitmap() {
        return mCacheBitmap;
    }
}
