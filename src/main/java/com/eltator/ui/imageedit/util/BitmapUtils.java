package com.eltator.ui.imageedit.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.exifinterface.media.ExifInterface;

import com.telmetor.baseframework.utils.AppUtil;
import com.telmetor.baseframework.utils.VersaExecutor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.FutureTask;

public class BitmapUtils {
    /**
     * Receives the edit-size dimensions, already swapped for a 90 or 270 degree EXIF rotation.
     */
    public interface DeterminSizeListener {
        void onDeterminSize(int width, int height);
    }

    public static Bitmap decodeAssetsImageForEdit(String assetPath) throws IOException {
        InputStream stream = AppUtil.context.getAssets().open(assetPath);
        int[] imageSize = getSize(stream);
        stream.close();
        int srcWidth = imageSize[0];
        int srcHeight = imageSize[1];
        int[] maxWidthAndHeight = getImageSizeForEdit(srcWidth, srcHeight);
        int maxWidth = maxWidthAndHeight[0];
        int maxHeight = maxWidthAndHeight[1];
        // The first stream was consumed by the bounds-only decode, so the asset is opened a second
        // time for the pixel decode.
        InputStream stream1 = AppUtil.context.getAssets().open(assetPath);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Integer sample factor. Below Oreo, a 4000x3000 image gets a 1067x800 target and
        // 4000/1067 = 3. The decoder rounds this down to the power of two 2, giving 2000x1500, and
        // the next step scales that to exactly 1067x800. Values below 1 act as 1.
        opts.inSampleSize = srcWidth / maxWidth;
        Bitmap bitmap = BitmapFactory.decodeStream(stream1, null, opts);

        // Scaling happens before rotation, so the target is in stored orientation; a 90 or 270
        // degree rotation then swaps width and height.
        if (bitmap.getWidth() != maxWidth || bitmap.getHeight() != maxHeight) {
            bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, true);
        }

        // The helper reads EXIF from a third asset stream, which it opens and closes itself.
        int rotate = getImageRotationFromAssets(assetPath);
        if (rotate != 0) {
            bitmap = rotateBitmap(bitmap, rotate);
        }
        stream1.close();

        return bitmap;
    }

    /**
     * Same sample, scale and rotate steps as the asset version; decodeFile reads the path
     * directly, so no stream is reopened.
     */
    public static Bitmap decodeImageForEdit(String filePath) throws IOException {
        int[] imageSize = getSize(filePath);
        int srcWidth = imageSize[0];
        int srcHeight = imageSize[1];
        int[] maxWidthAndHeight = getImageSizeForEdit(srcWidth, srcHeight);
        int maxWidth = maxWidthAndHeight[0];
        int maxHeight = maxWidthAndHeight[1];

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = srcWidth / maxWidth;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);

        if (bitmap.getWidth() != maxWidth || bitmap.getHeight() != maxHeight) {
            bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, true);
        }

        int rotate = getImageRotation(filePath);
        if (rotate != 0) {
            bitmap = rotateBitmap(bitmap, rotate);
        }

        return bitmap;
    }

    /**
     * Reads bounds and EXIF rotation on the calling thread and reports the size to the listener
     * synchronously. It then returns a FutureTask already submitted to the background executor.
     * Returns null without calling the listener when the bounds cannot be read. Errors in the
     * later decode surface as an ExecutionException from the task's get.
     */
    public static FutureTask<Bitmap> determinEditImageAsync(final String path, @Nullable DeterminSizeListener listener) {
        int[] imageSize;

        try {
            if (path.startsWith("file:///android_asset/")) {
                String assetPath = path.replace("file:///android_asset/", "");
                InputStream inputStream = AppUtil.context.getAssets().open(assetPath);
                imageSize = getSize(inputStream);
                inputStream.close();
            } else {
                imageSize = getSize(path);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        int srcWidth = imageSize[0];
        int srcHeight = imageSize[1];
        int[] maxWidthAndHeight = getImageSizeForEdit(srcWidth, srcHeight);
        int maxWidth = maxWidthAndHeight[0];
        int maxHeight = maxWidthAndHeight[1];

        // 获取图像旋转角
        final int rotate = path.startsWith("file:///android_asset/")
                ? getImageRotationFromAssets(path.replace("file:///android_asset/", ""))
                : getImageRotation(path);
        // 回调图像的大小
        if (listener != null) {
            // Example: below Oreo, a 4000x3000 file tagged 90 degrees reports 800x1067, the shape
            // the rotated bitmap will have.
            if (rotate == 0 || rotate == 180) {
                listener.onDeterminSize(maxWidth, maxHeight);
            } else {
                listener.onDeterminSize(maxHeight, maxWidth);
            }
        }

        // The task captures the sizes and rotation computed above, so the image is not measured
        // again, and being a Callable it lets the asset IOException propagate into the task.
        FutureTask<Bitmap> futureTask = new FutureTask<>(() -> {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = srcWidth / maxWidth;

            Bitmap bitmap;
            if (path.startsWith("file:///android_asset/")) {
                String assetPath = path.replace("file:///android_asset/", "");
                InputStream stream1 = AppUtil.context.getAssets().open(assetPath);
                bitmap = BitmapFactory.decodeStream(stream1, null, opts);
                stream1.close();
            } else {
                bitmap = BitmapFactory.decodeFile(path, opts);
            }

            if (bitmap.getWidth() != maxWidth || bitmap.getHeight() != maxHeight) {
                bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, true);
            }

            if (rotate != 0) {
                bitmap = rotateBitmap(bitmap, rotate);
            }

            return bitmap;
        });

        VersaExecutor.background().execute(futureTask);

        return futureTask;
    }

    /**
     * Returns null when the view produced no drawing cache, and caching is then left enabled.
     * Otherwise it returns a bitmap created from the cache and turns caching off.
     */
    public static Bitmap getCacheBitmapFromView(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        Bitmap drawingCache = view.getDrawingCache();
        Bitmap bitmap;
        if (drawingCache != null) {
            bitmap = Bitmap.createBitmap(drawingCache);
            view.setDrawingCacheEnabled(false);
        } else {
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * Center-crop: scales the source to cover destWidth x destHeight and trims the overflow
     * equally from both sides. Example: 400x200 into 100x100 has ratio 2 > 1, so scale = 100/200 =
     * 0.5 and dx = (400 - 200*1)/2 = 100. The middle 200x200 region fills the output.
     */
    public static Bitmap getCenterScaled(Bitmap srcBitmap, int destWidth, int destHeight) {
        float srcRatio = 1f * srcBitmap.getWidth() / srcBitmap.getHeight();
        float destRatio = 1f * destWidth / destHeight;

        float scale;
        float dx, dy;
        if (srcRatio > destRatio) { // 输入图过于"宽", 宽度是瓶颈
            scale = destHeight * 1f / srcBitmap.getHeight();   //保持高度比缩放destHeight / src.height

            dx = (srcBitmap.getWidth() - srcBitmap.getHeight() * destRatio) / 2f; //如果丢弃左右两边的比例是1:1，这里是1 / 2f
            dy = 0;
        } else {    // 输入图过于"窄", 高度是瓶颈
            scale = destWidth * 1f / srcBitmap.getWidth();   //保持宽度比缩放destWidth / src.width

            dx = 0;
            dy = (srcBitmap.getHeight() - srcBitmap.getWidth() / destRatio) / 2f; //如果丢弃上下两边的比例是1:1，这里是1 / 2f
        }

        Matrix matrix = new Matrix();
        // The translation comes first, in source pixels, and postScale then applies after it, so
        // dx and dy need no adjustment for the scale.
        matrix.postTranslate(-dx, -dy);
        matrix.postScale(scale, scale);

        Bitmap bitmap = Bitmap.createBitmap(destWidth, destHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(srcBitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));

        return bitmap;
    }

    /**
     * Maps EXIF orientation to degrees. Only the three pure rotations are recognised, so mirrored
     * orientations, a missing tag or any exception yield 0.
     */
    private static int getImageRotation(String filePath) {
        int rotate = 0;
        try {
            File imageFile = new File(filePath);
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rotate;
    }

    /**
     * Same mapping read from an asset stream, which try-with-resources closes; only IOException is
     * caught here.
     */
    private static int getImageRotationFromAssets(String assetsPath) {
        int rotate = 0;
        try (InputStream inputStream = AppUtil.context.getAssets().open(assetsPath)) {
            ExifInterface exif = new ExifInterface(inputStream);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return rotate;
    }

    /**
     * From Oreo on, the bound is delegated with 2500 as both limits; older versions cap the
     * shorter side at 800 through getImageSizeWithThreshold.
     */
    public static int[] getImageSizeForEdit(int width, int height) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return NewBitmapUtilKt.getImageSizeForEditAboveOreo(width, height, 2500, 2500);
        } else {
            return getImageSizeWithThreshold(width, height, 800);
        }
    }

    /**
     * Caps the shorter side at 800 from Oreo on and at 400 before it.
     */
    public static int[] getImageSizeForOssUpload(int width, int height) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return getImageSizeWithThreshold(width, height, 800);
        } else {
            return getImageSizeWithThreshold(width, height, 400);
        }
    }

    /**
     * Caps the shorter side at threshold and scales the other side to keep the aspect ratio; a
     * shorter side already within the threshold is returned unchanged. Examples with 800:
     * 4000x3000 gives round(800*1.333) = 1067 x 800, 1000x2000 gives 800 x 1600, and a square
     * 1000x1000 takes the else branch and gives 800x800.
     */
    public static int[] getImageSizeWithThreshold(int width, int height, int threshold) {
        int maxWidth, maxHeight; // 读图时的缩放大小
        float ratio = width * 1f / height;
        if (ratio > 1) {
            maxWidth = ratio > 1 && height > threshold ? Math.round(threshold * ratio) : width;
            maxHeight = height > threshold ? threshold : height;
        } else {
            maxWidth = width > threshold ? threshold : width;
            maxHeight = ratio <= 1 && width > threshold ? Math.round(threshold / ratio) : height;
        }

        return new int[]{maxWidth, maxHeight};
    }

    /**
     * Bounds-only decode: no pixels are allocated, but the stream is read and cannot be reused, so
     * callers reopen it for the real decode. A failed decode leaves non-positive sizes, which are
     * reported as an IOException.
     */
    public static int[] getSize(InputStream inputStream) throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream, null, opts);
        int width = opts.outWidth;
        int height = opts.outHeight;
        if (width <= 0 || height <= 0) {
            throw new IOException("Can not decode image size from: " + inputStream);
        }

        return new int[]{width, height};
    }

    /**
     * File variant of the bounds read, with the same failure rule.
     */
    public static int[] getSize(String filePath) throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts);
        int width = opts.outWidth;
        int height = opts.outHeight;
        if (width <= 0 || height <= 0) {
            throw new IOException("Can not decode image size from: " + filePath);
        }

        return new int[]{width, height};
    }

    /**
     * Unlike getImageSizeWithThreshold, this caps the longer side. With 400, 1000x500 gives
     * 400x200 and 300x600 gives 200x400; a square takes the else branch and caps the height.
     */
    public static int[] getSizeForGif(int width, int height, int threshold) {
        int maxWidth, maxHeight; // 读图时的缩放大小
        float ratio = width * 1f / height;
        if (ratio > 1) {
            maxWidth = width > threshold ? threshold : width;
            maxHeight = width > threshold ? Math.round(threshold / ratio) : height;
        } else {
            maxWidth = height > threshold ? Math.round(threshold * ratio) : width;
            maxHeight = height > threshold ? threshold : height;
        }

        return new int[]{maxWidth, maxHeight};
    }

    /**
     * Flips horizontally around the center into a new filtered bitmap.
     */
    public static Bitmap mirrorBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.setScale(-1, 1, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * preRotate on an identity matrix is a plain rotation. createBitmap moves the result into the
     * rotated bounds, so 90 or 270 swaps width and height.
     */
    private static Bitmap rotateBitmap(Bitmap bitmap, int rotate) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix mtx = new Matrix();
        mtx.preRotate(rotate);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
    }

    /**
     * Keeps RGB unchanged and sets every pixel's alpha to 255 through the last matrix row, drawing
     * into a new ARGB_8888 bitmap of the same size.
     */
    public static Bitmap unAlphaBitmap(Bitmap bitmap) {
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix(new float[]{
                1F, 0, 0, 0, 0,
                0, 1F, 0, 0, 0,
                0, 0, 1F, 0, 0,
                0, 0, 0, 0, 255
        });
        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(colorMatrixColorFilter);
        Bitmap bmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return bmp;
    }
}
