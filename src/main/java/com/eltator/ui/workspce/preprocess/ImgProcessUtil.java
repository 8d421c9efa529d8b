/*
 * Prepares photos for editing along two paths. For the camera, save decodes the captured bytes at
 * a reduced size through compressBitmap, rotates them (and mirrors them when isFront is non-zero),
 * and passes the result to FileUtil.saveBitmap, returning the saved name or an empty string on
 * failure. For the gallery, doCompress starts a CompressTask on a background executor. The task
 * reuses a cached output keyed by an MD5 of the source path, returns small images as they are, or
 * writes a downscaled, rotated JPEG, then reports the path and size to a listener on the UI
 * thread. Both paths share the static mTimeMills, which is read only by timing log lines.
 */
package com.eltator.ui.workspce.preprocess;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.telmetor.baseframework.utils.BitmapUtils;
import com.telmetor.baseframework.utils.FileMD5Verify;
import com.telmetor.baseframework.utils.FileUtil;
import com.telmetor.baseframework.utils.StorageUtil;
import com.telmetor.baseframework.utils.Utils;
import com.telmetor.baseframework.utils.VersaExecutor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ImgProcessUtil {
    private static final String TAG = "ImgProcessUtil";
    /**
     * RGB_565 stores two bytes per pixel and no alpha, so decoded photos take half the memory of
     * ARGB_8888.
     */
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.RGB_565;

    /**
     * Gallery images whose sides are both at most this value are not recompressed. Larger ones get
     * this value as the short-side bound and three times it as the long-side bound passed to
     * getResizedDimension.
     */
    public static final int MAX_SIZE = 800;

    /**
     * Static, so save and every CompressTask write the same start time, and overlapping runs
     * overwrite it; it only feeds elapsed-time logs.
     */
    private static long mTimeMills = 0;

    /**
     * Decodes in two passes. The first pass reads only the bounds. It then builds a box whose
     * short side is 1066 and whose long side keeps the image's aspect ratio, decodes with a sample
     * size, and scales exactly if the decoded bitmap is still larger than the desired size.
     */
    private static Bitmap compressBitmap(byte[] data) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int actualWidth = options.outWidth;
        int actualHeight = options.outHeight;
        Utils.Log(TAG, "****** compress finish, origin size : " + actualWidth + "/" + actualHeight);
        int maxW = 0;
        int maxH = 0;
        // Integer arithmetic from left to right gives 3200 / 3 = 1066.
        int size = 1600 * 2 / 3;
        if (actualWidth > actualHeight) {
            // Example: a 4000x3000 frame gives maxW = 1.333 * 1066 = 1421 after truncation, and
            // maxH = 1066.
            maxW = (int) ((actualWidth * 1.0f / actualHeight) * size);
            maxH = size;
        } else if (actualWidth < actualHeight) {
            maxW = size;
            maxH = (int) ((actualHeight * 1.0f / actualWidth) * size);
        } else {
            maxW = maxH = size;
        }
        int desiredWidth = BitmapUtils.getResizedDimension(maxW, maxH, actualWidth, actualHeight);
        int desiredHeight = BitmapUtils.getResizedDimension(maxH, maxW, actualHeight, actualWidth);

        options.inJustDecodeBounds = false;
        options.inPreferredConfig = BITMAP_CONFIG;
        options.inInputShareable = true;
        options.inPurgeable = true;
        // The sample size shrinks only by whole factors during decoding, which avoids allocating
        // the full-resolution bitmap.
        options.inSampleSize = BitmapUtils.findBestSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);
        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // Whole-factor sampling can leave the bitmap larger than desired, so an exact scale
        // follows. The sampled bitmap is recycled at once to free its pixels.
        if (bitmap != null && (bitmap.getWidth() > desiredWidth || bitmap.getHeight() > desiredHeight)) {
            Bitmap oldBitmap = bitmap;
            bitmap = Bitmap.createScaledBitmap(bitmap, desiredWidth, desiredHeight, true);
            oldBitmap.recycle();
        }
        Utils.Log(TAG, "****** compress finish, target size : " + bitmap.getWidth() + "/" + bitmap.getHeight());

        return bitmap;
    }

    // Maps the camera orientation code to a rotation in degrees
    public static int getAngle(int exifOrientation) {
        int rotationAngle = 0;
        switch (exifOrientation) {
            case 2:
                rotationAngle = -90;
                break;
            case 3:
                rotationAngle = 90;
                break;
            case 4:
                rotationAngle = 180;
                break;
        }
        return rotationAngle;
    }

    /**
     * Returns the name from FileUtil.saveBitmap, or "" if any Exception or OutOfMemoryError is
     * caught along the way.
     */
    public static String save(final Context context, byte[] data, int isFront, int cutType, int currentExif) {
        try {
            Bitmap compressBitmap = null;
            Matrix matrix = null;

            mTimeMills = System.currentTimeMillis();
            Utils.Log(TAG, "****** start to compress and save data from camera ******");
            Bitmap originBitmap = compressBitmap(data);
            int bitmapW = originBitmap.getWidth();
            int bitmapH = originBitmap.getHeight();
            int targetDegree = getAngle(currentExif);
            Utils.Log(TAG, "****** getRotateBitmap:" + "targetDegree : " + targetDegree);
            // This branch rotates by 90 minus the exif angle and crops from x = 0. Example: exif
            // code 3 gives 90, so the rotation is 0.
            if (isFront == 0) {
                // With cutType 0 on a non-square bitmap, the cropped width is set to the bitmap
                // height, so the source region is bitmapH by bitmapH.
                int w = cutType == 0 && bitmapW != bitmapH
                        ? bitmapH
                        : bitmapW;
                matrix = new Matrix();
                matrix.postRotate(90 - targetDegree);
                // The matrix is applied to the chosen source region while copying. Passing false
                // skips bilinear filtering.
                compressBitmap = Bitmap.createBitmap(originBitmap, 0, 0, w, bitmapH, matrix, false);
            } else {
                int x = 0;
                int w = bitmapW;
                // Here the crop keeps the rightmost columns. Example: 1421x1066 gives x = 355 and
                // w = 1066.
                if (cutType == 0 && bitmapW != bitmapH) {
                    w = bitmapH;
                    x = bitmapW - bitmapH;
                }
                // The angle is the negative of the other branch's angle. The postScale(-1, 1)
                // applied after the rotation flips the result horizontally, which mirrors the
                // image.
                int rotateDegree = -90 + targetDegree;
                matrix = new Matrix();
                matrix.postRotate(rotateDegree);
                matrix.postScale(-1, 1);
                compressBitmap = Bitmap.createBitmap(originBitmap, x, 0, w, bitmapH, matrix, false);
            }

            String fileName = FileUtil.saveBitmap(context, compressBitmap);
            // Both bitmaps are recycled only after saveBitmap has returned.
            originBitmap.recycle();
            compressBitmap.recycle();
            Utils.Log(TAG, String.format("****** compressing and saving data from camera finish, use time %d ******", System.currentTimeMillis() - mTimeMills));
            return fileName;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
        }

        // Reached only after a caught failure, so callers must treat an empty result as failure.
        return "";
    }

    /**
     * Both callbacks are invoked from onPostExecute on the UI thread.
     */
    public interface OnCompressListener {
        void onCompressSuccess(String filePath, int width, int height);
        void onCompressFail();
    }

    /**
     * Not static, because CompressTask is an inner class that needs an enclosing instance. The
     * timer is reset before the task is queued on VersaExecutor.background().
     */
    public void doCompress(final Context context, final String path, final OnCompressListener listener) {
        Utils.Log(TAG, "****** start to compress pic from gallery ******");
        mTimeMills = System.currentTimeMillis();
        new CompressTask(context, path, listener).executeOnExecutor(VersaExecutor.background());
    }

    /**
     * doInBackground fills targetFile, actualWidth and actualHeight, and onPostExecute reads them
     * to report the result, so these fields carry the outcome between the two threads.
     */
    public class CompressTask extends AsyncTask<Void, Void, Boolean> {
        private Context context;
        private String path;
        private String targetFile;
        private OnCompressListener listener;
        private int actualWidth = 0;
        private int actualHeight = 0;

        public CompressTask(Context context, String path, OnCompressListener listener) {
            this.context = context;
            this.path = path;
            this.listener = listener;
        }

        @Override
        public Boolean doInBackground(Void... params) {
            try {
                // The cache name comes from an MD5 of TAG, a dash and the source path, so a repeat
                // request for the same path finds the same file.
                targetFile = StorageUtil.createCacheImage(context, FileMD5Verify.getMD5(TAG + "-" + path));
                File file = new File(targetFile);
                Utils.Log(TAG, "****** check file : " + targetFile);
                // A cached output only has its bounds read for the reported size; nothing is
                // decoded or written.
                if (file.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapUtils.decodeFile(targetFile, options);
                    actualWidth = options.outWidth;
                    actualHeight = options.outHeight;
                    Utils.Log(TAG, String.format("****** compressed file exist, no need to compress, use time %d ******", System.currentTimeMillis() - mTimeMills));
                    return true;
                }

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapUtils.decodeFile(path, options);
                actualWidth = options.outWidth;
                actualHeight = options.outHeight;
                Utils.Log(TAG, "****** get real size : " + actualWidth + "/" + actualHeight);
                // When the image is small, the source path itself is reported. Its size comes from
                // the raw bounds, with no exif rotation applied.
                if (actualWidth <= MAX_SIZE && actualHeight <= MAX_SIZE) {
                    targetFile = path;
                    Utils.Log(TAG, String.format("****** too small, no need to compress, use time %d ******", System.currentTimeMillis() - mTimeMills));
                    return true;
                }

                int maxW = 0;
                int maxH = 0;
                // A ratio above 1 means portrait. Square and landscape images get the wide box.
                // Example: 3000x4000 gives maxW 800 and maxH 2400.
                if ((actualHeight * 1.0f / actualWidth) > 1.0f) {
                    maxW = MAX_SIZE;
                    maxH = MAX_SIZE * 3;
                } else {
                    maxW = MAX_SIZE * 3;
                    maxH = MAX_SIZE;
                }
                int desiredWidth = BitmapUtils.getResizedDimension(maxW, maxH, actualWidth, actualHeight);
                int desiredHeight = BitmapUtils.getResizedDimension(maxH, maxW, actualHeight, actualWidth);
                Utils.Log(TAG, "****** ready to compress max size : " + maxW + "/" + maxH + "/" + "desire size : " + desiredWidth + "/" + desiredHeight);

                options.inJustDecodeBounds = false;
                options.inPreferredConfig = BITMAP_CONFIG;
                options.inInputShareable = true;
                options.inPurgeable = true;
                // No exact scaling step follows, so the saved size is whatever this sample size
                // yields after decoding.
                options.inSampleSize = BitmapUtils.findSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);
                Bitmap bitmap = BitmapUtils.decodeFile(path, options);
                Utils.Log(TAG, "****** current size : " + bitmap.getWidth() + "/" + bitmap.getHeight() + "/" + "inSampleSize : " + options.inSampleSize);
                // The angle is read from the source file's metadata and applied before saving, so
                // the output is stored upright.
                int angle = BitmapUtils.getImageSpinAngle(path);
                Utils.Log(TAG, "****** current angel is : " + angle);
                bitmap = BitmapUtils.rotatingImage(angle, bitmap);
                // The reported size is taken from the rotated bitmap, so it matches the saved
                // file.
                actualWidth = bitmap.getWidth();
                actualHeight = bitmap.getHeight();
                Utils.Log(TAG, "****** compress finish, target size : " + bitmap.getWidth() + "/" + bitmap.getHeight());
                // The parent directory is created first. If it cannot be made, the task returns
                // false and the listener gets onCompressFail.
                File dir = new File(targetFile.substring(0, targetFile.lastIndexOf("/")));
                if (!dir.exists() && !dir.mkdirs()) {
                    return false;
                }
                // The JPEG is encoded into memory at quality 90 and then written in a single call.
                // The finally block closes the file even if the write throws.
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
                FileOutputStream fo = new FileOutputStream(targetFile);
                try {
                    fo.write(byteArrayOutputStream.toByteArray());
                    fo.flush();
                } finally {
                    fo.close();
                }
                bitmap.recycle();
                Utils.Log(TAG, String.format("****** save finish, use time %d ******", System.currentTimeMillis() - mTimeMills));
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError oom) {
                oom.printStackTrace();
            }

            // Reached only after a caught Exception or OutOfMemoryError.
            return false;
        }

        @Override
        public void onPostExecute(Boolean result) {
            if (listener != null) {
                if (result) {
                    listener.onCompressSuccess(targetFile, actualWidth, actualHeight);
                } else {
                    listener.onCompressFail();
                }
            }
        }
    }
}
