/*
 * Cuts a region around a selection out of a bitmap, and later blends a processed cut back onto a
 * background. doCrop enlarges the selection by 1.4 within the bitmap bounds and rejects crops
 * under 50 px on a side. merge rewrites the cut's alpha so its edges fade in linearly, then draws
 * it over a copy of the background into the crop rectangle scaled to the background's width.
 * CropResult carries the cut image together with the original size and crop rectangle that merge
 * needs to place it.
 */
package com.eltator.ui.imageedit.secondop.filter.thirdly;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.Nullable;

import com.telmetor.baseframework.utils.Utils;
import com.eltator.ui.imageedit.cache.ImageCache;
import com.eltator.ui.imageedit.util.RectUtil;
import com.eltator.ui.workspce.crop.RectUtils;
import com.eltator.util.LogUtils;

public class CropUtil {
    private static final String TAG = "CropUtil";
    /**
     * Enlargement factor for the selected rectangle, bounded by the bitmap's width and height.
     */
    private static final float mRectCoefficent = 1.4f;
    private static final int MIN_CROP_SIZE = 50;

    /**
     * cropRect is in the pixel coordinates of the bitmap given to doCrop, and originWidth and
     * originHeight are that bitmap's size.
     */
    public static class CropResult {
        public ImageCache imageCache;
        public int originWidth;
        public int originHeight;
        public RectF cropRect;//原图上的crop区域

        public CropResult(ImageCache imageCache, int width, int height, RectF rectCropSize) {
            this.imageCache = imageCache;
            this.originWidth = width;
            this.originHeight = height;
            this.cropRect = rectCropSize;
        }
    }

    /**
     * Returns null when the crop is too small; otherwise cropRect keeps the unrounded enlarged
     * rectangle while the cut bitmap uses its rounded version.
     */
    @Nullable
    public static CropResult doCrop(Bitmap orignBitmap, RectF rect) {
        int width = orignBitmap.getWidth();
        int height = orignBitmap.getHeight();
        RectF rectCropSize = RectUtils.enlargeByCoefficent(rect, mRectCoefficent, width, height);//crop 比圈选的大1.4
        Rect rectCrop = RectUtil.roundToRect(rectCropSize);
        // For example, a rounded crop of 40 by 60 returns null.
        if (rectCrop.width() < MIN_CROP_SIZE || rectCrop.height() < MIN_CROP_SIZE) {
            return null;
        }
        Bitmap cropBitmap = Bitmap.createBitmap(orignBitmap, rectCrop.left, rectCrop.top, rectCrop.width(), rectCrop.height());
        return new CropResult(ImageCache.fromBitmap(cropBitmap), width, height,rectCropSize);
    }

    /**
     * The background is not modified: its pixels are copied into a new bitmap, and the faded cut
     * is drawn over that copy, stretched into the mapped rectangle.
     */
    public static ImageCache merge(ImageCache background, CropResult cropResult) {
        long start = System.currentTimeMillis();
        //调整裁剪图的边界
        Bitmap orignBitmap = cropResult.imageCache.getImageBitmap();
        int width = orignBitmap.getWidth();
        int height = orignBitmap.getHeight();

        // Holds width times height ARGB ints, read and written row by row with a stride equal to
        // width.
        int[] pixels = new int[width * height];
        orignBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Utils.Log(TAG, "----width:" + width + "/" + height);
        LogUtils.pushLog("start to change border alpha");
        parse(pixels, width, height);
        Utils.Log(TAG, "---- parse cost time:" + (System.currentTimeMillis() - start));
        // A fresh ARGB_8888 bitmap receives the edited pixels, so the cut keeps the new alpha
        // values.
        orignBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        orignBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        Utils.Log(TAG, "----cost time:" + (System.currentTimeMillis() - start));

        LogUtils.pushLog("start to merge result");
        Bitmap bp = background.getImageBitmap();
        int widthSrc = bp.getWidth();
        int heightSrc = bp.getHeight();
        Bitmap dest = Bitmap.createBitmap(widthSrc, heightSrc, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(bp, 0, 0, null);
        Rect rectSrc = new Rect(0, 0, width, height);
        RectF rectFDst = reflect(widthSrc,cropResult);
        Utils.Log(TAG, "----add to canvas from size : [" + rectSrc.width() + "/" + rectSrc.height() + "] to " + "" +
                "[" + rectFDst.width() + "/" + rectFDst.height() + "] on [" + widthSrc + "/" + heightSrc + "]");
        // 边缘渐变后的crop图画到原图上对应的crop区域
        canvas.drawBitmap(orignBitmap, rectSrc, rectFDst, null);
        canvas.save();
        canvas.restore();
        return ImageCache.fromBitmap(dest);
    }

    /**
     * Scales the crop rectangle by background width divided by original width and uses that one
     * factor on both axes. For example, original width 2000 and background width 1000 give 0.5, so
     * left 400 maps to 200.
     */
    private static RectF reflect(int widthSrc,CropResult cropResult) {
        RectF rectF = new RectF();
        int originWidth = cropResult.originWidth;
        float scale = 1.0f*widthSrc / originWidth;
        Utils.Log(TAG,"+++++++++origin:"+originWidth+"/"+widthSrc+"---cropsize : "+cropResult.cropRect.left+"/"+cropResult.cropRect.right);
        rectF.left = cropResult.cropRect.left*scale;
        rectF.top = cropResult.cropRect.top*scale;
        rectF.right = cropResult.cropRect.right*scale;
        rectF.bottom = cropResult.cropRect.bottom*scale;
        Utils.Log(TAG,"+++++++++origin:"+originWidth+"/"+widthSrc+"---targetsize : "+rectF.left+"/"+rectF.right);
        return rectF;
    }

    /**
     * Replaces every pixel's alpha with a ramp: the border band is a quarter of the shorter side,
     * and inside it alpha grows linearly with distance to the nearest edge up to 191 (0.75 of
     * 255), which the inner area gets. For a 400 by 200 image the band is 50, so a pixel at x 25,
     * y 100 gets 25 * 191.25 / 50 = 95.
     */
    private static void parse(int[] pixels, int width, int height) {
        int borderWidth = (int) (Math.min(width, height) * 0.25f);
        float alpha = 0.75f * 255;
        Utils.Log(TAG, pixels.length + "+++++++" + pixels.length % width + "--" + pixels.length / width);
        int x, y;
        for (int i = 0; i < pixels.length; i++) {
            x = i % width;
            y = i / width;
            int alphaOffset;
            // Pixels more than one band from every edge take the full value.
            if (x > borderWidth && x < width - borderWidth && y > borderWidth && y < height - borderWidth) {
                alphaOffset = (int) alpha;
            } else {
                // In corner areas the smaller of the two edge distances sets the alpha.
                if (x <= borderWidth) {//左
                    if (y <= borderWidth) {//上
                        alphaOffset = (int) (Math.min(x, y) * alpha / borderWidth);
                    } else if (y >= height - borderWidth) {//下
                        alphaOffset = (int) (Math.min(x, height - y) * alpha / borderWidth);
                    } else {
                        alphaOffset = (int) (x * alpha / borderWidth);
                    }
                } else if (x >= width - borderWidth) {//右
                    if (y <= borderWidth) {//上
                        alphaOffset = (int) (Math.min(width - x, y) * alpha / borderWidth);
                    } else if (y >= height - borderWidth) {//下
                        alphaOffset = (int) (Math.min(width - x, height - y) * alpha / borderWidth);
                    } else {
                        alphaOffset = (int) ((width - x) * alpha / borderWidth);
                    }
                } else {
                    if (y <= borderWidth) {//上方垂直
                        alphaOffset = (int) (y * alpha / borderWidth);
                    } else {//下方垂直
                        alphaOffset = (int) ((height - y) * alpha / borderWidth);
                    }
                }
            }
            // Keeps the colour bits and puts the computed alpha into the top byte, so the original
            // alpha is discarded.
            pixels[i] = (alphaOffset << 24) | (pixels[i] & 0X00FFFFFF);
        }
    }
}
