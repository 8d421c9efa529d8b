package unnamed;

import android.net.Uri;

import java.io.File;

/**
 * Fetches a full-size picture into a local file, telling its callback how it goes; every event
 * names the address it is for.
 */
public interface ImageLoader2 {

    interface LoadCallback {
        void onCacheHit(File image, String url);

        void onCacheMiss(File image, String url);

        void onStart(String url);

        void onProgress(int progress, String url);

        void onFinish(String url);

        void onSuccess(File image, String url);

        void onFail(Exception error, String url);
    }

    void load(Uri uri, LoadCallback callback);
}
