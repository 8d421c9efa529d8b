package com.telmetor.baseframework.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Decoding and sizing of image files.
 */
public class BitmapUtils {

    public static Bitmap decodeFile(String path) {
        return decodeFile(path, (BitmapFactory.Options) null);
    }

    /**
     * Null when the file is missing or cannot be decoded, or, with inJustDecodeBounds, always;
     * the bounds are then in options.
     */
    public static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * @param argb8888 true keeps an alpha channel (ARGB_8888); false decodes as RGB_565
     */
    public static Bitmap decodeFile(String path, boolean argb8888) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = argb8888 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        return decodeFile(path, options);
    }

    /**
     * Decodes the file subsampled, then scales it to exactly width x height.
     */
    public static Bitmap decodeFileWithSize(String path, int width, int height) {
        int[] size = getSize(path);
        if (size == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = findBestSampleSize(size[0], size[1], width, height);
        Bitmap bitmap = decodeFile(path, options);
        if (bitmap == null || (bitmap.getWidth() == width && bitmap.getHeight() == height)) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * {width, height} of the image file, or null when it cannot be read.
     */
    public static int[] getSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * The size that fits width x height within maxLength on both sides, keeping the aspect.
     */
    public static int[] getResizedDimension(int maxLength, int width, int height) {
        if (width <= maxLength && height <= maxLength) {
            return new int[]{width, height};
        }
        if (width >= height) {
            return new int[]{maxLength, Math.max(1, Math.round((float) height * maxLength / width))};
        }
        return new int[]{Math.max(1, Math.round((float) width * maxLength / height)), maxLength};
    }

    /**
     * One side of the largest size within maxPrimary x maxSecondary that keeps the aspect of
     * actualPrimary x actualSecondary. A max of 0 leaves that side free.
     */
    public static int getResizedDimension(int maxPrimary, int maxSecondary, int actualPrimary, int actualSecondary) {
        if (maxPrimary == 0 && maxSecondary == 0) {
            return actualPrimary;
        }
        if (maxPrimary == 0) {
            double ratio = (double) maxSecondary / actualSecondary;
            return (int) (actualPrimary * ratio);
        }
        if (maxSecondary == 0) {
            return maxPrimary;
        }
        double ratio = (double) actualSecondary / actualPrimary;
        int resized = maxPrimary;
        if (resized * ratio > maxSecondary) {
            resized = (int) (maxSecondary / ratio);
        }
        return resized;
    }

    /**
     * The largest power of two that still decodes to at least the desired size.
     */
    public static int findBestSampleSize(int actualWidth, int actualHeight, int desiredWidth, int desiredHeight) {
        double ratio = Math.min((double) actualWidth / desiredWidth, (double) actualHeight / desiredHeight);
        int n = 1;
        while (n * 2 <= ratio) {
            n *= 2;
        }
        return n;
    }

    /**
     * The whole-number shrink factor that still decodes to at least the desired size.
     */
    public static int findSampleSize(int actualWidth, int actualHeight, int desiredWidth, int desiredHeight) {
        int ratio = Math.min(actualWidth / Math.max(1, desiredWidth), actualHeight / Math.max(1, desiredHeight));
        return Math.max(1, ratio);
    }

    /**
     * The smallest power of two that brings the bounds in options within reqWidth x reqHeight.
     */
    public static int calculateInSampleSizeStrict(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        while (options.outWidth / sampleSize > reqWidth || options.outHeight / sampleSize > reqHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /**
     * The rotation, in degrees, that the file's EXIF orientation asks for.
     */
    public static int getImageSpinAngle(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * The bitmap turned by angle degrees; the source is recycled when a new one is made.
     */
    public static Bitmap rotatingImage(int angle, Bitmap bitmap) {
        if (angle == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
