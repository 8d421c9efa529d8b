package com.eltator.beauty;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Unpacks asset folders of the app (the beauty effect's "resource") into the app's files folder,
 * where they can be read by path. Succeeds when every named folder was unpacked and held files.
 */
public class UnzipTask extends AsyncTask<String, Void, Boolean> {

    public interface IUnzipViewCallback {
        Context getContext();

        void onStartTask();

        void onEndTask(boolean succeed);
    }

    private final IUnzipViewCallback mCallback;
    private final Context mContext;

    public UnzipTask(IUnzipViewCallback callback) {
        mCallback = callback;
        mContext = callback.getContext();
    }

    @Override
    protected void onPreExecute() {
        mCallback.onStartTask();
    }

    @Override
    protected Boolean doInBackground(String... names) {
        AssetManager assets = mContext.getAssets();
        boolean succeed = names.length > 0;
        for (String name : names) {
            try {
                succeed &= copy(assets, name, new File(mContext.getFilesDir(), name)) > 0;
            } catch (IOException e) {
                succeed = false;
            }
        }
        return succeed;
    }

    @Override
    protected void onPostExecute(Boolean succeed) {
        mCallback.onEndTask(succeed);
    }

    /** Copies the asset file or folder at path to target; returns the number of files copied. */
    private static int copy(AssetManager assets, String path, File target) throws IOException {
        String[] children = assets.list(path);
        if (children != null && children.length > 0) {
            int count = 0;
            target.mkdirs();
            for (String child : children) {
                count += copy(assets, path + "/" + child, new File(target, child));
            }
            return count;
        }
        try (InputStream in = assets.open(path); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return 1;
    }
}
