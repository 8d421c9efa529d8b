/*
 * Each start call posts onStart, then runs download on the shared background executor and posts
 * exactly one result callback back to the main thread. download adds the headers, creates missing
 * parent folders, streams the body into the temp file and renames it over the target. Any failure
 * along the way removes the temp file and becomes an exception, which start turns into
 * onErrorResponse.
 */
package com.telmetor.baseframework.net;

import com.telmetor.baseframework.utils.VersaExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL to a file on a background thread. The listener hears onStart, then either
 * onResponse with the file's path or onErrorResponse, all on the main thread. The file appears
 * only once complete: the body is written to a ".tmp" beside it and renamed.
 */
public class OkHttpDownload {

    /**
     * volatile lets the double-checked getInstance hand other threads a fully built instance.
     */
    private static volatile OkHttpDownload instance;

    /**
     * One client with a 15 s connect timeout and a 30 s read timeout serves every download.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static OkHttpDownload getInstance() {
        if (instance == null) {
            synchronized (OkHttpDownload.class) {
                if (instance == null) {
                    instance = new OkHttpDownload();
                }
            }
        }
        return instance;
    }

    /**
     * @param headers extra request headers, or null
     */
    public void start(final String url, final String target, final Map<String, String> headers,
                      final SimpleResponseListener<String> listener) {
        // Posted before the work is queued, so onStart reaches the main thread ahead of either
        // result callback.
        VersaExecutor.runOnUiThread(listener::onStart);
        VersaExecutor.background().execute(() -> {
            try {
                download(url, new File(target), headers);
                VersaExecutor.runOnUiThread(() -> listener.onResponse(target));
            } catch (Exception e) {
                // Any exception reaches this callback, not just IOException, and its message may
                // be null.
                VersaExecutor.runOnUiThread(() -> listener.onErrorResponse(e.getMessage(), e));
            }
        });
    }

    private void download(String url, File target, Map<String, String> headers) throws IOException {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            // If the folders cannot be made, this shows up as an IOException when the temp file is
            // opened.
            parent.mkdirs();
        }
        // For a target of /x/a.apk the body goes to /x/a.apk.tmp first.
        File temp = new File(target.getPath() + ".tmp");
        try (Response response = client.newCall(builder.build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                // A non-2xx status such as 404 becomes "HTTP 404 for " followed by the URL.
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
        } catch (IOException e) {
            // Removes the partial file so a failed transfer leaves nothing behind, then rethrows
            // the original exception.
            temp.delete();
            throw e;
        }
        // The rename runs only after both streams are closed, so the target never holds partly
        // written data.
        if (!temp.renameTo(target)) {
            temp.delete();
            throw new IOException("cannot write " + target);
        }
    }
}
