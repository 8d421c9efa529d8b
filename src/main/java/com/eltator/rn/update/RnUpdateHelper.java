package com.eltator.rn.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Finds the JS bundle of a React Native page (written by the feed part for the home block; the web
 * part owns React Native): a bundle downloaded before into the cache's rn/&lt;module&gt;/bundle, or the
 * one packaged in the assets. The listener hears 2 when there is a bundle to render and -2 when
 * there is none (the page shows its empty view). Nothing is downloaded here.
 */
public class RnUpdateHelper {

    public interface OnRnUpdateListener {
        void onUpdateResult(int result);
    }

    private final Context mContext;
    private int mResult;

    public RnUpdateHelper(Context context) {
        mContext = context;
    }

    public RnUpdateHelper dispatchModule(String moduleFileName, String zipName, String versionFileName) {
        File bundle = new File(mContext.getExternalCacheDir(), "rn" + File.separator + moduleFileName + File.separator + "bundle" + File.separator + "main.jsbundle");
        mResult = bundle.exists() || hasAsset("index.android.bundle") ? 2 : -2;
        return this;
    }

    /** The result comes on the main thread after the caller has set the listener. */
    public void setRnUpdateListener(OnRnUpdateListener listener) {
        final int result = mResult;
        new Handler(Looper.getMainLooper()).post(() -> listener.onUpdateResult(result));
    }

    private boolean hasAsset(String name) {
        try (InputStream in = mContext.getAssets().open(name)) {
            return in != null;
        } catch (IOException e) {
            return false;
        }
    }
}
