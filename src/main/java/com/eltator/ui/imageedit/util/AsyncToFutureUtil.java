/*
 * Adapts callback-driven work into Future objects: render-unit updates from an adjust op, beauty
 * recommendation updates, HTTP and video downloads, OSS authentication, GPU filter rendering and
 * OSS uploads. Each method creates a CallbackFuture and registers a listener that completes it
 * with a result or an exception. It starts the work where there is work to start, and returns the
 * future at once. Results already on hand come back as a FinishedFuture. Callers then block on
 * get, which waits on the future's lock until a setter notifies it.
 */
package com.eltator.ui.imageedit.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.telmetor.baseframework.net.OkHttpDownload;
import com.telmetor.baseframework.net.SimpleResponseListener;
import com.eltator.newnet.FileDownloadUtil;
import com.eltator.oss.OnOssStateListener;
import com.eltator.oss.OnOssUploadListener;
import com.eltator.oss.OssFileManager;
import com.eltator.oss.OssInstance;
import com.eltator.oss.OssUploader;
import com.eltator.oss.UploadObject;
import com.eltator.ui.imageedit.secondop.adjust.AdjustOpView;
import com.eltator.ui.imageedit.secondop.adjust.RealAdjustOp;
import com.eltator.ui.imageedit.secondop.beauty.RealBeautyOp;
import com.eltator.ui.imageedit.secondop.filter.gpufilter.FilterRenderThread;
import com.eltator.ui.imageedit.secondop.filter.gpufilter.FilterRenderUnit;
import com.eltator.ui.workspce.gpurender.RenderUnit;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class AsyncToFutureUtil {

    /**
     * Only registers a listener. The future completes with the first non-null list delivered, and
     * later deliveries overwrite the stored result. Alpha changes are ignored.
     */
    public static Future<List<RenderUnit>> adjustOpToFuture(RealAdjustOp realAdjustOp) {
        CallbackFuture<List<RenderUnit>> callbackFuture = new CallbackFuture<>();
        realAdjustOp.setBitmapChangeListener(new AdjustOpView.RenderUnitChangeListener() {
            @Override
            public void onRenderUnitChange(List<RenderUnit> items) {
                callbackFuture.setResult(items);
            }

            @Override
            public void onAlphaUnitChange(float startValue) {

            }
        });
        return callbackFuture;
    }

    /**
     * Completes with a placeholder Object once the recommendation listener fires; the value only
     * signals that the update happened.
     */
    public static Future beautyOpToFuture(RealBeautyOp realBeautyOp) {
        CallbackFuture<Object> callbackFuture = new CallbackFuture<>();
        realBeautyOp.setOnRecommendBeautyUpdateListener(() -> callbackFuture.setResult(new Object()));
        return callbackFuture;
    }

    /**
     * Completes with the listener's response string; the super callbacks run first. A failure is
     * wrapped twice, so get throws an ExecutionException whose cause is an Exception wrapping the
     * original Throwable.
     */
    public static Future<String> downloadFile(String url, String filePath) {
        CallbackFuture<String> downloadFuture = new CallbackFuture<>();
        OkHttpDownload.getInstance().start(url, filePath, null, new SimpleResponseListener<String>() {
            @Override
            public void onErrorResponse(String tag, Throwable throwable) {
                super.onErrorResponse(tag, throwable);
                downloadFuture.setException(new Exception(throwable));
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                downloadFuture.setResult(response);
            }
        });
        return downloadFuture;
    }

    public static Future<String> downloadVideo(Context context, String videoUrl, File cacheFile) {
        // An existing cache file is returned as a finished future without touching the network;
        // only its existence is tested.
        if (cacheFile.exists()) {
            return new FinishedFuture<>(cacheFile.getAbsolutePath());
        }

        CallbackFuture<String> future = new CallbackFuture<>();
        new FileDownloadUtil.Builder(context)
                .setUrl(videoUrl)
                .setFilePath(cacheFile.getAbsolutePath())
                .setResponseListener(new SimpleResponseListener() {

                    @Override
                    public void onErrorResponse(String tag, Throwable throwable) {
                        showNoNetToast(throwable);
                        future.setException(new Exception(throwable));
                    }

                    @Override
                    public void onResponse(Object response) {
                        // Completes with the cache file path rather than the response object, so
                        // the cached branch and the download branch yield the same kind of value.
                        future.setResult(cacheFile.getAbsolutePath());
                    }
                }).start();

        return future;
    }

    /**
     * Completes with a placeholder Object when the OSS state listener fires; only that callback
     * completes it, so a timed get bounds the wait.
     */
    public static Future<Object> initOssAuth(Context context) {
        CallbackFuture<Object> ossInitFuture = new CallbackFuture<>();
        final OnOssStateListener listener =
                () -> ossInitFuture.setResult(new Object());
        OssInstance.getInstance(context).initAuth(listener);
        return ossInitFuture;
    }

    public static Future<FilterRenderUnit> renderImage(FilterRenderThread thread, GPUImageFilter filter) {
        CallbackFuture<FilterRenderUnit> renderFuture = new CallbackFuture<>();
        // setResult is handed to the render thread as its callback, so the future completes with
        // whatever FilterRenderUnit that thread delivers.
        thread.requestRender(filter, renderFuture::setResult);
        return renderFuture;
    }

    public static Future<String> uploadImageFile(Context context, String imagePath, String encrypt) {

        // The lookup key is the generated key with encrypt appended; the same string is used as
        // the object key for a fresh upload.
        String key = OssFileManager.generateKey(imagePath, null) + encrypt;
        String url = OssFileManager.get(key);

        // A cache hit returns the stored URL, while a fresh upload completes with the ossKey from
        // onUploadSuccess, so callers may receive either form.
        if (null != url) {
            return new FinishedFuture<>(url);
        }

        CallbackFuture<String> uploadFuture = new CallbackFuture<>();

        OssUploader upload = new OssUploader();
        upload.executeUploadTask(context, OssInstance.getInstance(context), key,
                new UploadObject(imagePath, UploadObject.UploadMIME.JPG), new OnOssUploadListener() {
                    @Override
                    public void onUploadSuccess(String ossKey) {
                        uploadFuture.setResult(ossKey);
                    }

                    @Override
                    public void onUploadFail(String errorCode) {
                        // The error code becomes the IOException message and reaches the caller as
                        // the cause of the ExecutionException thrown by get.
                        uploadFuture.setException(new IOException(errorCode));
                    }
                });

        return uploadFuture;
    }

    /**
     * Completed by whichever setter is called. It cannot be cancelled, and completion means a
     * non-null result or exception, so setResult(null) leaves it pending.
     */
    public static class CallbackFuture<V> implements Future<V> {

        private final Object mLock = new Object();

        /**
         * Volatile so the lock-free fast path in get sees values that setters wrote on other
         * threads.
         */
        private volatile V mResult;
        private volatile Exception mException;

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return false;
        }

        @Override
        public V get() throws InterruptedException, ExecutionException {
            try {
                // Long.MAX_VALUE milliseconds waits effectively without limit; a TimeoutException
                // is rethrown unchecked because this signature does not declare it.
                return get(Long.MAX_VALUE);
            } catch (TimeoutException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public V get(long timeout, @NonNull TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
            return get(unit.toMillis(timeout));
        }

        private V get(long timeoutMillis) throws InterruptedException, ExecutionException, TimeoutException {
            // Fast path taken without the lock. Here a stored result wins even if an exception was
            // also set.
            if (mResult != null) {
                return mResult;
            }

            if (mException != null) {
                throw new ExecutionException(mException);
            }

            synchronized (mLock) {
                // Wakes on notifyAll from either setter or when the time runs out. A timeout that
                // converts to 0 ms does not wait.
                long deadline = System.currentTimeMillis() + timeoutMillis;
                long remaining = timeoutMillis;
                // The loop re-checks both fields and the remaining time after each wake, so
                // spurious wakeups and early notifications just resume the wait.
                while (mResult == null && mException == null && remaining > 0) {
                    mLock.wait(remaining);
                    remaining = deadline - System.currentTimeMillis();
                }
            }

            // The result is read once into a local so that the null check and the return see the
            // same value.
            V result = mResult;
            // Reached with nothing set only when the deadline passed. For example, get(0, unit) on
            // a pending future throws at once.
            if (result == null && mException == null) {
                throw new TimeoutException();
            }

            // After the wait, a stored exception is thrown even if a result is also present.
            if (mException != null) {
                throw new ExecutionException(mException);
            }
            return result;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public boolean isDone() {
            return mResult != null || mException != null;
        }

        /**
         * The field is written before the lock is taken, and waiters test the fields while holding
         * the lock. A setter racing a waiter is therefore either seen by the loop test or blocks
         * until wait releases the lock, so the notify is not lost.
         */
        public void setException(Exception exception) {
            mException = exception;
            synchronized (mLock) {
                mLock.notifyAll();
            }
        }

        /**
         * Calling again replaces the stored result. A null argument still wakes waiters, but they
         * find nothing set and wait again.
         */
        public void setResult(V result) {
            mResult = result;
            synchronized (mLock) {
                mLock.notifyAll();
            }
        }
    }

    /**
     * Future for a value known up front: get returns it immediately, ignores any timeout and never
     * throws.
     */
    public static class FinishedFuture<T> implements Future<T> {

        private T mResult;

        public FinishedFuture(T result) {
            this.mResult = result;
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return false;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public boolean isDone() {
            return true;
        }

        @Override
        public T get() throws InterruptedException, ExecutionException {
            return mResult;
        }

        @Override
        public T get(long timeout, @NonNull TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
            return mResult;
        }
    }
}
