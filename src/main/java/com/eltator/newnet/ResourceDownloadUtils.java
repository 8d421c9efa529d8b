/*
 * Keeps one shared instance whose synchronized set holds the names of resources now downloading.
 * startDownLoad adds the name and hands the transfer to FileDownloadUtil. It removes the name on
 * success, on failure, and when the download could not start, so isDownLoading is true only in
 * between.
 */
package com.eltator.newnet;

import android.content.Context;

import com.telmetor.baseframework.net.SimpleResponseListener;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads a resource (background video, template picture) to a given path once, and tells which
 * resources are downloading (by id) or on disk (by path). A resource already on disk completes at
 * once. Callbacks come on the main thread.
 */
public class ResourceDownloadUtils {

    public interface DownLoadCompleteListener {
        void onDownLoadComplete(String resourceName, String localPath, String downLoadUrl);

        void onDownLoadFail(String resourceName, String localPath, String downLoadUrl);

        void onStartDownload();
    }

    private static final ResourceDownloadUtils INSTANCE = new ResourceDownloadUtils();

    /**
     * The set is synchronized because names are added on the caller's thread and removed in
     * callbacks on the main thread.
     */
    private final Set<String> mDownloading = Collections.synchronizedSet(new HashSet<>());

    public static ResourceDownloadUtils getInstance() {
        return INSTANCE;
    }

    public boolean isDownLoading(String resourceName) {
        return mDownloading.contains(resourceName);
    }

    public boolean isDownLoaded(String localPath) {
        return localPath != null && new File(localPath).exists();
    }

    public void startDownLoad(Context context, String url, String localPath, String resourceName, DownLoadCompleteListener listener) {
        // A file already at localPath counts as done. The listener is called at once on the
        // calling thread, and nothing is added to the set.
        if (isDownLoaded(localPath)) {
            listener.onDownLoadComplete(resourceName, localPath, url);
            return;
        }
        // The name is added before onStartDownload, so the listener already sees isDownLoading as
        // true.
        mDownloading.add(resourceName);
        listener.onStartDownload();
        boolean started = new FileDownloadUtil.Builder(context)
                .setUrl(url)
                .setFilePath(localPath)
                .setResponseListener(new SimpleResponseListener<String>() {
                    @Override
                    public void onResponse(String savedPath) {
                        mDownloading.remove(resourceName);
                        listener.onDownLoadComplete(resourceName, savedPath, url);
                    }

                    @Override
                    public void onErrorResponse(String errorUrl, Throwable throwable) {
                        mDownloading.remove(resourceName);
                        listener.onDownLoadFail(resourceName, localPath, url);
                    }
                })
                .start() != null;
        // start() returns null for an empty or unparsable url or an empty path, and then sends no
        // callback. So the name is cleared and the failure is reported here.
        if (!started) {
            mDownloading.remove(resourceName);
            listener.onDownLoadFail(resourceName, localPath, url);
        }
    }
}
