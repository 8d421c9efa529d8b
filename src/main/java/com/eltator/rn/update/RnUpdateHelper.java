package com.eltator.rn.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.eltator.model.feed.HomeModel;
import com.eltator.newnet.RetrofitInstance;
import com.telmetor.baseframework.utils.FileMD5Verify;
import com.telmetor.baseframework.utils.VersaExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Keeps a React Native page's JS bundle up to date, in the cache's rn/&lt;module&gt;/: asks the server
 * for the module's update entry against the version kept in the version file; when the server has
 * a newer one, downloads its zip, checks its md5 and unpacks it into bundle/ (main.jsbundle), then
 * keeps the new version. The listener then hears 2 when there is a bundle to render (downloaded
 * now or before, or packaged in the assets) and -2 when there is none (the page shows its empty
 * view). A failed check or download leaves the bundle held before.
 */
public class RnUpdateHelper {

    public interface OnRnUpdateListener {
        void onUpdateResult(int result);
    }

    private final Context mContext;
    private String mModuleFileName;
    private String mZipName;
    private String mVersionFileName;

    public RnUpdateHelper(Context context) {
        mContext = context;
    }

    public RnUpdateHelper dispatchModule(String moduleFileName, String zipName, String versionFileName) {
        mModuleFileName = moduleFileName;
        mZipName = zipName;
        mVersionFileName = versionFileName;
        return this;
    }

    /** The update runs in the background; the result comes on the main thread. */
    public void setRnUpdateListener(OnRnUpdateListener listener) {
        VersaExecutor.background().execute(() -> {
            File moduleDir = new File(mContext.getExternalCacheDir(), "rn" + File.separator + mModuleFileName);
            try {
                update(moduleDir);
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean hasBundle = new File(moduleDir, "bundle" + File.separator + "main.jsbundle").exists() || hasAsset("index.android.bundle");
            new Handler(Looper.getMainLooper()).post(() -> listener.onUpdateResult(hasBundle ? 2 : -2));
        });
    }

    private void update(File moduleDir) throws IOException {
        File versionFile = new File(moduleDir, mVersionFileName);
        String version = versionFile.exists() ? new String(Files.readAllBytes(versionFile.toPath()), StandardCharsets.UTF_8).trim() : "0";
        HomeModel<RNUpdateBean> model = RetrofitInstance.getInstance().baseService.getRnUpdate(mModuleFileName, version).blockingFirst();
        if (!model.success() || model.getResult() == null) {
            return;
        }
        for (RNUpdateBean bean : model.getResult()) {
            if (mModuleFileName.equals(bean.getModule()) && bean.isUpdate() && VersionNameUtils.compareVersionName(version, bean.getVersion())) {
                File zip = new File(moduleDir, mZipName);
                download(bean.getPackageUrl(), zip);
                if (FileMD5Verify.md5sum(zip.getPath(), bean.getMd5())) {
                    unzip(zip, new File(moduleDir, "bundle"));
                    try (OutputStream out = new FileOutputStream(versionFile)) {
                        out.write(bean.getVersion().getBytes(StandardCharsets.UTF_8));
                    }
                }
                zip.delete();
                return;
            }
        }
    }

    private void download(String url, File file) throws IOException {
        file.getParentFile().mkdirs();
        try (Response response = RetrofitInstance.getInstance().client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("download failed: " + response.code());
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                copy(in, out);
            }
        }
    }

    /** Unpacks the zip's files into dir; an entry naming a place outside dir is skipped. */
    private static void unzip(File zip, File dir) throws IOException {
        dir.mkdirs();
        String base = dir.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip.toPath()))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                File out = new File(dir, entry.getName());
                if (entry.isDirectory() || !out.getCanonicalPath().startsWith(base)) {
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    copy(in, os);
                }
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
    }

    private boolean hasAsset(String name) {
        try (InputStream in = mContext.getAssets().open(name)) {
            return in != null;
        } catch (IOException e) {
            return false;
        }
    }
}
