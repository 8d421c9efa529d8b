/*
 * Makes blurred copies of images with the RenderScript intrinsic Gaussian blur. Bitmap input is
 * copied and blurred directly. File input is first bounded to a 200 by 600 box, rotated by the
 * angle BitmapUtils reports, and then passed to the same bitmap blur. If a cache image named by
 * the MD5 of the path already exists, that image is decoded instead. Failures during the blur come
 * back as null rather than as exceptions.
 */
package com.eltator.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.telmetor.baseframework.utils.BitmapUtils;
import com.telmetor.baseframework.utils.FileMD5Verify;
import com.telmetor.baseframework.utils.StorageUtil;
import com.telmetor.baseframework.utils.Utils;

import java.io.File;

public class BlurUtil {
    private static final String TAG = "BlurUtil";
    /**
     * Size threshold in pixels: images with both sides at or below it are blurred at full size,
     * and larger ones are fitted into a box of MAX_SIZE by three times MAX_SIZE.
     */
    private static final int MAX_SIZE = 200;
    /**
     * 25 is the largest radius ScriptIntrinsicBlur accepts.
     */
    private static final int DEFAULT_BLUR_RADIUS = 25;

    public static Bitmap apply(Context context, Bitmap src) {
        return apply(context, src, DEFAULT_BLUR_RADIUS);
    }

    /**
     * Works on a mutable copy, so src is left untouched and the returned bitmap belongs to the
     * caller. A radius outside the intrinsic's (0, 25] range throws, and that exception is caught
     * here and yields null.
     */
    public static Bitmap apply(Context context, Bitmap src, int blurRadius) {
        Bitmap outputBitmap = null;
        RenderScript rs = null;
        Allocation input = null;
        Allocation output = null;
        ScriptIntrinsicBlur script = null;
        try {
            outputBitmap = src.copy(src.getConfig(), true);
            rs = RenderScript.create(context);

            input = Allocation.createFromBitmap(rs, src);
            output = Allocation.createTyped(rs, input.getType());

            script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            script.setRadius(blurRadius);
            script.setInput(input);
            script.forEach(output);

            output.copyTo(outputBitmap);
            return outputBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            if (input != null) input.destroy();
            if (output != null) output.destroy();
            if (script != null) script.destroy();
            if (rs != null) rs.destroy();
        }
        // Reached only after an exception or an OutOfMemoryError; the partly written copy is
        // recycled and null is returned.
        if (outputBitmap != null) {
            outputBitmap.recycle();
            return null;
        }
        return null;
    }


    public static Bitmap apply(Context context, String srcBmpPath) {
        return apply(context, srcBmpPath, DEFAULT_BLUR_RADIUS);
    }

    public static Bitmap apply(Context context, String srcBmpPath, int blurRadius) {
        long startTime = System.currentTimeMillis();
        // The cache name hashes this prefixed path, so each source path maps to exactly one cache
        // file.
        String compressedFileName  ="BlurUtil-" + srcBmpPath;
        String destination = StorageUtil.createCacheImage(context, FileMD5Verify.getMD5(compressedFileName));
        File compressedFile = new File(destination);
        Utils.Log(TAG, "****** check file ******");
        if (compressedFile.exists()) {
            Utils.Log(TAG, String.format("****** compressed file exist, no need to compress, use time %d ******", (System.currentTimeMillis() - startTime)));
            return apply(context, BitmapUtils.decodeFile(destination), blurRadius);
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the dimensions and allocates no pixels; a failed read leaves -1 for both
        // sides, which also falls into the small-image branch below.
        options.inJustDecodeBounds = true;
        BitmapUtils.decodeFile(srcBmpPath, options);
        int realWidth = options.outWidth;
        int realHeight = options.outHeight;
        Utils.Log(TAG, "****** get real size : " + realWidth + "/" + realHeight);
        if (realWidth <= MAX_SIZE && realHeight <= MAX_SIZE) {
            Utils.Log(TAG, String.format("****** too small, no need to compress, use time %d ******", (System.currentTimeMillis() - startTime)));
            return apply(context, BitmapUtils.decodeFile(srcBmpPath), blurRadius);
        }

        // Portrait images (height greater than width) get a 200 by 600 box, and all others,
        // squares included, get 600 by 200. For example, 1000x3000 has a ratio of 3, giving
        // maxWidth 200 and maxHeight 600.
        int maxWidth = (realHeight * 1.0f) / realWidth > 1 ? MAX_SIZE : MAX_SIZE * 3;
        int maxHeight = (realHeight * 1.0f) / realWidth > 1 ? MAX_SIZE * 3 : MAX_SIZE;
        int desiredWidth = BitmapUtils.getResizedDimension(maxWidth, maxHeight, realWidth, realHeight);
        int desiredHeight = BitmapUtils.getResizedDimension(maxHeight, maxWidth, realHeight, realWidth);
        Utils.Log(TAG, "****** ready to compress max size : " + maxWidth + "/" + maxHeight + "/desire size : " + desiredWidth + "/" + desiredHeight);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inInputShareable = true;
        options.inPurgeable = true;
        // Subsampling shrinks the decode cheaply but only by an integer factor, so the result can
        // still exceed the desired size; the exact rescale below handles that.
        options.inSampleSize = BitmapUtils.findBestSampleSize(realWidth, realHeight, desiredWidth, desiredHeight);
        Bitmap scaledBitmap = BitmapUtils.decodeFile(srcBmpPath, options);

        if (scaledBitmap != null && (scaledBitmap.getWidth() > desiredWidth || scaledBitmap.getHeight() > desiredHeight)) {
            Utils.Log(TAG, "****** need to scale bitmap, current size : " + scaledBitmap.getWidth() + "/" + scaledBitmap.getHeight());
            Bitmap mutable = Bitmap.createScaledBitmap(scaledBitmap, desiredWidth,
                    desiredHeight, true);
            // The oversized decode is recycled as soon as its scaled copy exists, which limits
            // peak memory.
            scaledBitmap.recycle();
            scaledBitmap = mutable;
        }
        int angle = BitmapUtils.getImageSpinAngle(srcBmpPath);
        Utils.Log(TAG, "****** current angel is : " + angle);
        Bitmap target = BitmapUtils.rotatingImage(angle, scaledBitmap);
        Utils.Log(TAG, "****** compress finish, target size : " + target.getWidth() + "/" + target.getHeight());
        return apply(context, target, blurRadius);
    }
}
