/*
 * Makes local or downloaded images available as size-bounded files and bitmaps. The public load
 * methods first resolve a target file, by default a cache file named from the MD5 of the uri. If
 * the file is absent and the network check passes, OkHttpDownload fetches it, and then either the
 * file path goes to an IPreloadCallback or a LoadTask runs. LoadTask decodes off the main thread,
 * shrinks any image whose width or height exceeds the limit, applies rotation and caches the
 * result under its own MD5 key. Back on the main thread it loads the bitmap through ImageLoader,
 * then notifies the listener and any ImageViews.
 */
package com.telmetor.baseframework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.telmetor.baseframework.net.SimpleResponseListener;
import com.telmetor.baseframework.ImageLoader.IPreloadCallback;
import com.telmetor.baseframework.net.NetStateHelper;
import com.telmetor.baseframework.net.OkHttpDownload;
import com.telmetor.baseframework.utils.BitmapUtils;
import com.telmetor.baseframework.utils.FileMD5Verify;
import com.telmetor.baseframework.utils.FileUtil;
import com.telmetor.baseframework.utils.StorageUtil;
import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.Utils;
import com.telmetor.baseframework.utils.VersaExecutor;

import java.io.File;

/**
 * 在图片加载到内存中前，对图片进行压缩
 */
public class ImageFileLoader {
    private static final String TAG = "ImageFileLoader";

    /**
     * Receives the result of a load. uri is the source the caller asked for, and savePath is the
     * file that was actually decoded.
     */
    public interface OnImageLoaderFileLisenter {

        void onLoadError(String uri);

        void onLoadSuccess(String uri, String savePath, Bitmap bitmap);
    }

    /**
     * Empty implementation so callers can override just one of the two callbacks.
     */
    public static class OnImageLoaderFileLisenterAdapter implements OnImageLoaderFileLisenter {

        @Override
        public void onLoadError(String uri) {

        }

        @Override
        public void onLoadSuccess(String uri, String savePath, Bitmap bitmap) {

        }
    }


    private static void LOG(String log) {
        LOG(false, log);
    }

    /**
     * Writes to Utils.Log under TAG, using the ERROR log type only when error is true; the
     * one-argument overload logs at the default type.
     */
    private static void LOG(boolean error, String log) {
        if (error) {
            Utils.Log(Utils.LogType.ERROR, TAG, log);
        } else {
            Utils.Log(TAG, log);
        }
    }

    /**
     * Largest allowed width or height in pixels for LoadTask output. It is doubled to 1600 for
     * loads started through load(context, uri, listener).
     */
    private static final int MAX_SIZE = 800;

    /**
     * Downloads the file if needed, then decodes it with the doubled 1600-pixel limit and reports
     * through the listener using the original uri.
     */
    public static void load(final Context context, final String uri, OnImageLoaderFileLisenter lisenter) {
        load(context, uri, null, true, null, lisenter);
    }


    /**
     * Only makes sure the file exists at the uri-derived cache path. The callback receives the
     * file path, and no bitmap is decoded.
     */
    public static void load(Context context, String uri, IPreloadCallback<String> callback) {
        load(context, uri, null, false, callback, null);
    }


    /**
     * Same as above, but saves to target when target is non-blank.
     */
    public static void load(Context context, String uri, String target, IPreloadCallback<String> callback) {
        load(context, uri, target, false, callback, null);
    }


    /**
     * LoadTask reports its own file path, so this wrapper substitutes the network uri the caller
     * asked for. Returning null for a null listener keeps LoadTask's null checks effective.
     */
    private static OnImageLoaderFileLisenter forUri(final String uri, final OnImageLoaderFileLisenter lisenter) {
        if (lisenter == null) {
            return null;
        }
        return new OnImageLoaderFileLisenter() {
            @Override
            public void onLoadError(String path) {
                lisenter.onLoadError(uri);
            }

            @Override
            public void onLoadSuccess(String path, String savePath, Bitmap bitmap) {
                lisenter.onLoadSuccess(uri, savePath, bitmap);
            }
        };
    }

    /**
     * 下载图片到目标路径，目标路径为空时使用由URL生成的缓存路径
     *
     * @param uri      网络地址
     * @param callback 回调
     */
    private static void load(final Context context, final String uri, String target, final boolean
            fromLoadFullAndDownsampling, final IPreloadCallback<String> callback, final OnImageLoaderFileLisenter
                                     lisenter) {
        // A null or blank target falls back to a cache file named by the uri's MD5, so repeated
        // loads of one uri reuse the same download.
        if (!StringUtils.isNotBlank(target)) {
            target = StorageUtil.createCacheImage(context, FileMD5Verify.getMD5(uri));
        }
        // Any existing file counts as already downloaded; no size or content check is made here.
        if (new File(target).exists()) {
            if (fromLoadFullAndDownsampling) {
                new LoadTask(context, target, forUri(uri, lisenter), fromLoadFullAndDownsampling).executeOnExecutor
                        (VersaExecutor.background());
            } else {
                callback.onSuccess(target);
            }
            return;
        }

        // When the network check fails, nothing further happens and neither callback nor listener
        // is called.
        if (NetStateHelper.checkNetAndToast(context)) {
            OkHttpDownload.getInstance().start(uri, target, null, new SimpleResponseListener<String>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onResponse(String savedPath) {
                    // A blank saved path is dropped without notifying anyone.
                    if (StringUtils.isNotBlank(savedPath)) {
                        if (fromLoadFullAndDownsampling) {
                            new LoadTask(context, savedPath, forUri(uri, lisenter), fromLoadFullAndDownsampling).executeOnExecutor
                                    (VersaExecutor.background());
                        } else if (callback != null) {
                            callback.onSuccess(savedPath);
                        }
                    }
                }

                @Override
                public void onErrorResponse(String error, Throwable throwable) {
                    // Failures go to whichever of callback and listener is set; either may be null
                    // on this path.
                    if (callback != null) {
                        callback.onFail();
                    }
                    if (lisenter != null) {
                        lisenter.onLoadError(uri);
                    }
                }
            });
        }
    }

    public static void loadLocalFile(final Context context, final String path, OnImageLoaderFileLisenter lisenter, ImageView... imgs) {
        // Uses RGB_565 decoding by default.
        loadLocalFile(context, path, true, lisenter, imgs);

    }

    public static void loadLocalFile(final Context context, final String path, boolean use565Config, OnImageLoaderFileLisenter lisenter, ImageView... imgs) {
        // At least one of a listener or an ImageView is required, otherwise the bitmap has nowhere
        // to go and no task is started.
        if (lisenter == null && (imgs == null || imgs.length == 0)) {
            LOG(true, "****** imageview and listener must both be null");
            return;
        }
        new LoadTask(context, path, use565Config, lisenter, imgs).executeOnExecutor(VersaExecutor.background());
    }

    /**
     * doInBackground runs on VersaExecutor.background() and onPostExecute on the main thread. mImg
     * stays null when the first constructor is used, and use565 selects both the decode config and
     * the save format.
     */
    public static class LoadTask extends AsyncTask<Void, Void, String> {
        private Context mContext;
        private ImageView[] mImg;
        private String path;
        private boolean fromLoadFullAndDownsampling = false;
        private OnImageLoaderFileLisenter mListener;
        private boolean use565 = true;

        /**
         * Used by load. It sets no ImageViews, keeps the default RGB_565, and doubles the size
         * limit when fromLoadFullAndDownsampling is true.
         */
        public LoadTask(Context context, String path, OnImageLoaderFileLisenter lisenter, boolean fromLoadFullAndDownsampling) {
            super();
            mContext = context;
            this.path = path;
            this.mListener = lisenter;
            this.fromLoadFullAndDownsampling = fromLoadFullAndDownsampling;
        }


        /**
         * Used by loadLocalFile. It keeps the 800-pixel limit and lets the caller choose RGB_565
         * or ARGB_4444.
         */
        public LoadTask(Context context, String path, boolean use565Config, OnImageLoaderFileLisenter lisenter, ImageView... imgs) {
            super();
            mContext = context;
            mImg = imgs;
            this.path = path;
            use565 = use565Config;
            this.mListener = lisenter;
            fromLoadFullAndDownsampling = false;
        }

        private int getMaxSize() {
            return fromLoadFullAndDownsampling ? MAX_SIZE * 2 : MAX_SIZE;
        }

        @Override
        public String doInBackground(Void... params) {
            try {
                long start = System.currentTimeMillis();
                // The "x2" suffix gives full loads a different key, so the 800 and 1600 pixel
                // versions of one source are cached as separate files. A cache hit skips all
                // decoding.
                String key = FileMD5Verify.getMD5("ImageFileLoader-" +
                        path + (fromLoadFullAndDownsampling ? "x2" : ""));
                String savePath = StorageUtil.createCacheImage(mContext, key);
                File saveFile = new File(savePath);
                LOG("****** check file ******" + path + " with key : " + savePath);
                if (saveFile.exists()) {
                    return savePath;
                }
                BitmapFactory.Options op = new BitmapFactory.Options();
                // This first pass only fills op.outWidth and op.outHeight, without allocating
                // pixels.
                op.inJustDecodeBounds = true;
                BitmapUtils.decodeFile(path, op);
                int w = op.outWidth;
                int h = op.outHeight;
                Utils.Log(TAG, "****** get real size : " + w + "/" + h);
                int maxLength = getMaxSize();
                // If both sides are within the limit, the source path itself is returned and
                // nothing is cached. For example, 800x600 with limit 800 returns path, while
                // 1000x600 goes on to compression.
                if (w <= maxLength && h <= maxLength) {
                    LOG(String.format("****** too small, no need to compress, use time %d ******", (System.currentTimeMillis
                            () - start)));
                    return path;
                }

                int[] resize = BitmapUtils.getResizedDimension(maxLength, w, h);
                int dstWidth = resize[0];
                int dstHeight = resize[1];
                LOG("****** ready to compress desire size : " + dstWidth + "/" + dstHeight);
                int sampleRatio;
                //decode image size
                op.inJustDecodeBounds = false;
                op.inPreferredConfig = use565 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_4444;
                op.inInputShareable = true;
                op.inPurgeable = true;

                // inSampleSize only shrinks by whole factors, so the decoded bitmap can still
                // exceed the target and is scaled exactly below.
                sampleRatio = BitmapUtils.findSampleSize(w, h, dstWidth, dstHeight);
                op.inSampleSize = sampleRatio;
                Bitmap img = BitmapUtils.decodeFile(path, op);
                // img is null when decoding fails. The scaled copy replaces the original, which is
                // recycled to release its pixel memory immediately.
                if (img != null && (img.getWidth() > dstWidth || img
                        .getHeight() > dstHeight)) {
                    Utils.Log(TAG, "****** need to scale bitmap, current size : " + img.getWidth() + "/" + img.getHeight());
                    Bitmap img2 = Bitmap.createScaledBitmap(img, dstWidth, dstHeight, true);
                    img.recycle();
                    img = img2;
                }
                // The bitmap is rotated by the angle that getImageSpinAngle returns for the source
                // file.
                int angle = BitmapUtils.getImageSpinAngle(path);

                Utils.Log(TAG, "****** current angel is : " + angle);
                img = BitmapUtils.rotatingImage(angle, img);

                LOG("****** compress finish, target size : " + img.getWidth() + "/" + img.getHeight() +
                        "/inSampleSize : " + sampleRatio);

                // RGB_565 images are written with saveBitmap. ARGB_4444 images are written as PNG,
                // which keeps their alpha channel.
                if (use565) {
                    FileUtil.saveBitmap(img, savePath);
                } else {
                    FileUtil.savePng(img, savePath);
                }
                return savePath;
            } catch (Exception e) {
                // Any exception or OutOfMemoryError falls through to return null, which
                // onPostExecute reports as a load error.
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        public void onPostExecute(final String result) {
            if (StringUtils.isBlank(result)) {
                if (mListener != null) {
                    mListener.onLoadError(path);
                }
            } else {
                // The bitmap from doInBackground is not kept, so the file is reloaded through
                // ImageLoader. Both a cache miss and a failure are reported as errors.
                ImageLoader.getInstance(mContext).preloadBitmap(result, new IPreloadCallback<Bitmap>() {
                    @Override
                    public void onCacheMissed() {
                        if (mListener != null) {
                            mListener.onLoadError(path);
                        }
                    }

                    @Override
                    public void onFail() {
                        if (mListener != null) {
                            mListener.onLoadError(path);
                        }
                    }

                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        if (mListener != null) {
                            // The listener gets the source path and the file actually loaded. That
                            // file is either the cached compressed copy or the source itself when
                            // no compression was needed.
                            mListener.onLoadSuccess(path, result, bitmap);
                        }
                        if (mImg != null) {
                            for (ImageView imageView : mImg) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    }
                });
            }
        }
    }
}
