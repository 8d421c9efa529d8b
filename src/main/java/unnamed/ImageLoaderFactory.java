/*
 * Builds an ImageLoader2 as a lambda. It either answers at once for an existing local file or runs
 * a Glide download on a background executor and reports each stage. Only the application context
 * is captured, not the caller's context.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.telmetor.baseframework.utils.VersaExecutor;

import java.io.File;

/**
 * The app's ImageLoader2: Glide downloads the picture into its disk cache, off the main thread;
 * a local file is handed back as it is.
 */
public class ImageLoaderFactory {

    public static ImageLoader2 create(Context context) {
        final Context appContext = context.getApplicationContext();
        return (uri, callback) -> {
            final String url = uri.toString();
            // A file URI is used only if its path exists. In that case onCacheHit and onSuccess
            // run on the calling thread, and onStart is never sent.
            if ("file".equals(uri.getScheme()) && uri.getPath() != null && new File(uri.getPath()).exists()) {
                File file = new File(uri.getPath());
                callback.onCacheHit(file, url);
                callback.onSuccess(file, url);
                return;
            }
            callback.onStart(url);
            // submit().get() blocks, so it runs on the background executor. Success events come in
            // the order cacheMiss, progress 100, finish, success.
            VersaExecutor.background().execute(() -> {
                try {
                    File file = Glide.with(appContext).downloadOnly().load(uri).submit().get();
                    callback.onCacheMiss(file, url);
                    callback.onProgress(100, url);
                    callback.onFinish(url);
                    callback.onSuccess(file, url);
                } catch (Exception e) {
                    callback.onFinish(url);
                    callback.onFail(e, url);
                }
            });
        };
    }
}
