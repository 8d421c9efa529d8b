/*
 * Static pixel routines turn an indexed mask bitmap into per-region masks, tinted overlays or
 * alpha-cut images, and crop the matching area from a source bitmap. In the indexed bitmap, the
 * green channel holds a 1-based region index and the red channel holds coverage. Several methods
 * rewrite the bitmap passed to them in place, so callers must pass a mutable bitmap and expect its
 * contents to change. maskRs does its per-pixel work in a RenderScript kernel. The second
 * maskContent reports crop failures to statistics and returns null instead of throwing.
 */
package com.eltator.ui.imageedit.function.mask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;

import com.eltator.statistics.StatisticWrapper;

import java.lang.reflect.Array;

public class MaskHelper {

    /**
     * 按索引拆分蒙层：绿色通道为索引（从1开始），红色通道写入对应蒙层
     */
    public static int[][] getIndexedMasks(Bitmap indexedBitmap, int maskCount) {
        int width = indexedBitmap.getWidth();
        int height = indexedBitmap.getHeight();
        int[] temp = new int[width * height];
        // One full-size pixel array per region; pixels outside a region stay 0, fully transparent.
        // Green values above maskCount fall outside this array, so maskCount must cover the
        // highest index in the bitmap.
        int[][] masks = new int[maskCount][width * height];
        indexedBitmap.getPixels(temp, 0, width, 0, 0, width, height);

        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int p = temp[i * width + j];
                int red = Color.red(p);
                // Green 0 gives -1 and marks a pixel that belongs to no region.
                int index = Color.green(p) - 1;
                if (index >= 0) {
                    // The red value is ORed into the low byte, the blue channel, with full alpha:
                    // green 2 with red 200 puts 0xFF0000C8 into masks[1].
                    masks[index][i * width + j] = (red | 0xFF000000);
                }
            }
        }

        return masks;
    }


    /**
     * 取出索引为 i 的蒙层并缩放到指定尺寸
     *
     * @param i 从1开始
     */
    public static Bitmap getScaledIndexedMask(Bitmap indexedBitmap, int i, int width, int height, Paint paint) {
        int mw = indexedBitmap.getWidth();
        int mh = indexedBitmap.getHeight();
        int[] temp = new int[mw * mh];
        indexedBitmap.getPixels(temp, 0, mw, 0, 0, mw, mh);

        for (int m = 0; m < mh; m++) {
            for (int n = 0; n < mw; n++) {
                int p = temp[m * mw + n];
                int red = Color.red(p);
                int green = Color.green(p);
                // Unlike getIndexedMasks, i is compared with green as is, with no minus one.
                // Matching pixels become 0xFF0000rr, with the red value in the blue byte; all
                // other pixels become opaque black.
                temp[m * mw + n] = (green == i ? (red | 0xFF000000) : 0xFF000000);
            }
        }

        // Writes back into the caller's bitmap, which must be mutable; its original indexes are
        // lost after this.
        indexedBitmap.setHasAlpha(true);
        indexedBitmap.setPixels(temp, 0, mw, 0, 0, mw, mh);
        // Filtered scaling to the target size; the scaled copy is then drawn through paint, so any
        // xfermode or filter the caller set applies onto a fresh ARGB_8888 result.
        indexedBitmap = Bitmap.createScaledBitmap(indexedBitmap, width, height, true);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(indexedBitmap, 0, 0, paint);

        return result;
    }

    public static Bitmap mask2(Context context, Bitmap bitmap, Bitmap grayBitmap, Rect rect) {
        Bitmap colorBitmap = Bitmap.createBitmap(grayBitmap.getWidth(), grayBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        for (int j = 0; j < grayBitmap.getHeight(); j++) {
            for (int i = 0; i < grayBitmap.getWidth(); i++) {
                // The gray bitmap covers only rect's area, so source pixels are read offset by
                // rect.left and rect.top.
                int rgb = bitmap.getPixel(i + rect.left, j + rect.top);
                int alpha = Color.red(grayBitmap.getPixel(i, j));

                // Keeps the source colour and takes alpha from the gray red channel: red 128 over
                // 0xFF336699 gives 0x80336699.
                colorBitmap.setPixel(i, j, (rgb & 0x00FFFFFF) | (alpha << 24));
                // Also turns the gray bitmap, in place, into a pure red overlay with the same
                // alpha, so it must be mutable.
                grayBitmap.setPixel(i, j, Color.argb(alpha, 255, 0, 0));
            }
        }

        return colorBitmap;
    }

    /**
     * 蒙层中索引等于 i 的区域填充为 #FF3366，透明度取红色通道，其余区域透明
     */
    public static Bitmap maskAndChangeMaskColor(Bitmap bitmap, Bitmap mask, Point point, int i) {
        int width = mask.getWidth(), height = mask.getHeight();

        int[] maskTemp = new int[width * height];
        mask.getPixels(maskTemp, 0, width, 0, 0, width, height);
        for (int j = 0; j < height; j++) {
            for (int k = 0; k < width; k++) {
                int p = maskTemp[j * width + k];
                int alpha = Color.red(p);
                // Only pixels whose green index equals i keep the red value as alpha; i is 1-based
                // like the green values.
                if (Color.green(p) != i) {
                    alpha = 0;
                }

                // Red 200 in region i gives 0xC8FF3366. The mask bitmap is overwritten with these
                // pixels, and the return value is just the source crop at point with the mask's
                // size.
                maskTemp[j * width + k] = (alpha << 24) | 0xFF3366;
            }
        }
        mask.setHasAlpha(true);
        mask.setPixels(maskTemp, 0, width, 0, 0, width, height);
        return Bitmap.createBitmap(bitmap, point.x, point.y, width, height);
    }

    /**
     * 蒙层填充为 #FF3366，透明度取红色通道，红色通道小于40的部分透明
     */
    public static Bitmap maskAndChangeMaskColorForGuide(Bitmap bitmap, Bitmap mask, Point point) {
        int width = mask.getWidth(), height = mask.getHeight();

        int[] maskTemp = new int[width * height];
        mask.getPixels(maskTemp, 0, width, 0, 0, width, height);
        for (int j = 0; j < height; j++) {
            for (int k = 0; k < width; k++) {
                int p = maskTemp[j * width + k];
                int alpha = Color.red(p);
                // Weak coverage below 40 out of 255 is dropped, and no region index is checked.
                if (alpha < 40) {
                    alpha = 0;
                }

                maskTemp[j * width + k] = (alpha << 24) | 0xFF3366;
            }
        }
        mask.setHasAlpha(true);
        mask.setPixels(maskTemp, 0, width, 0, 0, width, height);

        return Bitmap.createBitmap(bitmap, point.x, point.y, width, height);
    }


    public static Bitmap maskContent(Bitmap source, int left, int top, int width, int height) {
        return Bitmap.createBitmap(source, left, top, width, height);
    }

    public static Bitmap maskContent(Bitmap source, Bitmap mask, int left, int top) {
        Bitmap result = null;
        try {
            // createBitmap throws when the area at left, top with the mask's size reaches past
            // source; a null source or mask also fails here, and result stays null.
            result = Bitmap.createBitmap(source, left, top, mask.getWidth(), mask.getHeight());
        } catch (Exception e) {
            if (source != null && mask != null) {
                int sw = source.getWidth();
                int sh = source.getHeight();
                int mw = mask.getWidth();
                int mh = mask.getHeight();
                // Reports both sizes and the offset so an out-of-range crop can be traced.
                StatisticWrapper.report(null, "AreaEditError", "sw", sw, "sh", sh, "mw", mw, "mh", mh, "l", left, "t", top);
            } else {
                StatisticWrapper.report(null, "AreaEditError", "sn", source == null ? "null" : "notnull", "mn", mask == null ? "null" : "notnull");
            }
            e.printStackTrace();
        }
        return result;
    }

    public static Bitmap maskRs(Context context, Bitmap bitmap, Bitmap grayBitmap, Rect rect) {
        RenderScript _rs = RenderScript.create(context);
        ScriptC_mask maskScript = new ScriptC_mask(_rs);

        // The whole source is bound as origin_image, and the kernel runs over each mask element
        // with start_x and start_y as offsets into it.
        Allocation grayAllocation = Allocation.createFromBitmap(_rs, bitmap);
        Allocation mask = Allocation.createFromBitmap(_rs, grayBitmap);
        // The output starts as the crop under rect, so it holds source pixels before the kernel
        // writes into it.
        Bitmap result = Bitmap.createBitmap(bitmap, rect.left, rect.top, grayBitmap.getWidth(), grayBitmap.getHeight());
        Allocation output = Allocation.createFromBitmap(_rs, result);

        maskScript.set_origin_image(grayAllocation);
        maskScript.set_start_x(rect.left);
        maskScript.set_start_y(rect.top);

        maskScript.forEach_mask(mask, output);
        output.copyTo(result);
        // Destroyed only after copyTo has pulled the kernel's output back into result.
        _rs.destroy();

        return result;
    }
}
