/*
 * Streams a response body to disk on OkHttp's callback thread, then swaps the finished file into
 * place. The Builder collects the url, path and listeners, and start() copies them into locals,
 * builds the request and enqueues it on the shared RetrofitInstance client. Every callback is
 * posted through one main-looper Handler. onStart is posted before the call is enqueued, so it
 * always comes first.
 */
package com.eltator.newnet;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.telmetor.baseframework.net.SimpleResponseListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL to a file. The bytes go to "<path>.tmp", which becomes the file only when
 * complete, so an existing file is always a whole one. The listener and the progress run on the
 * main thread: onStart, then onResponse(path) or onErrorResponse(url, error).
 */
public class FileDownloadUtil {

    /**
     * Gets the bytes written so far and the declared content length, and is never called when the
     * server sends no length.
     */
    public interface ProgressListener {
        void onProgress(long progress, long max);
    }

    /**
     * One handler serves all downloads, and its posts run in order, so progress updates arrive
     * before the final onResponse.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static class Builder {
        private final Context mContext;
        private String mUrl;
        private String mFilePath;
        private SimpleResponseListener<String> mListener;
        private ProgressListener mProgressListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setUrl(String url) {
            mUrl = url;
            return this;
        }

        public Builder setFilePath(String filePath) {
            mFilePath = filePath;
            return this;
        }

        public Builder setResponseListener(SimpleResponseListener<String> listener) {
            mListener = listener;
            return this;
        }

        public Builder setProgressListener(ProgressListener progressListener) {
            mProgressListener = progressListener;
            return this;
        }

        /**
         * Returns the running call (cancel() stops it), or null when the url or path is missing or
         * the url is not an http(s) address; then nothing starts and no callback comes.
         */
        public Call start() {
            if (TextUtils.isEmpty(mUrl) || TextUtils.isEmpty(mFilePath)) {
                return null;
            }
            Request request;
            try {
                request = new Request.Builder().url(mUrl).build();
            } catch (IllegalArgumentException e) {
                return null;
            }
            // These copies are taken here so that setter calls on the Builder after start() do not
            // change a running download.
            final String url = mUrl;
            final File target = new File(mFilePath);
            final SimpleResponseListener<String> listener = mListener;
            final ProgressListener progressListener = mProgressListener;
            if (listener != null) {
                sMainHandler.post(listener::onStart);
            }
            // The shared client also gives downloads the common headers and its 15 s connect and
            // 30 s read timeouts.
            Call call = RetrofitInstance.getInstance().client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    fail(e);
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) {
                    File temp = new File(target.getPath() + ".tmp");
                    // try-with-resources closes the body on every path, including the thrown HTTP
                    // error.
                    try (ResponseBody body = response.body()) {
                        if (!response.isSuccessful() || body == null) {
                            throw new IOException("HTTP " + response.code() + " for " + url);
                        }
                        // The result of mkdirs is not checked; if the directory still does not
                        // exist, FileOutputStream throws and the catch reports it.
                        File dir = target.getParentFile();
                        if (dir != null && !dir.exists()) {
                            dir.mkdirs();
                        }
                        // contentLength is -1 when the length is unknown, so max is not positive
                        // and progress is skipped. For example, 20000 bytes read in full 8192-byte
                        // chunks report 8192, 16384 and 20000.
                        long max = body.contentLength();
                        long done = 0;
                        byte[] buffer = new byte[8192];
                        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                            int n;
                            while ((n = in.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                                done += n;
                                if (progressListener != null && max > 0) {
                                    final long progress = done;
                                    sMainHandler.post(() -> progressListener.onProgress(progress, max));
                                }
                            }
                        }
                        // This reads as (exists and not deleted) or rename failed. An old file
                        // that cannot be deleted stops the rename, and either case becomes an
                        // IOException.
                        if (target.exists() && !target.delete() || !temp.renameTo(target)) {
                            throw new IOException("cannot write " + target);
                        }
                        if (listener != null) {
                            sMainHandler.post(() -> listener.onResponse(target.getPath()));
                        }
                    } catch (IOException e) {
                        // Drops any partial temp file. After a failed HTTP check it may not exist,
                        // and delete just returns false.
                        temp.delete();
                        fail(e);
                    }
                }

                // Network failures and the IOExceptions above both end here; the report carries
                // the requested url, not the target path.
                private void fail(IOException e) {
                    if (listener != null) {
                        sMainHandler.post(() -> listener.onErrorResponse(url, e));
                    }
                }
            });
            return call;
        }
    }
}
