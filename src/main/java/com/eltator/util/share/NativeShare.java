/*
 * Builds and launches an ACTION_SEND intent aimed at one specific installed app, whose package id
 * and preferred activity names come from a subclass. Each share method first calls
 * checkIfAppIsInstalledOrActivityIsAvailable to get a targeted intent, then attaches text or a
 * media file, then starts the activity. Media files are first copied into a share folder under the
 * app's cache directory and exposed as a FileProvider content URI built with the authority given
 * at construction, with read permission granted to the receiving app.
 */
package com.eltator.util.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public abstract class NativeShare {

    /**
     * FileProvider authority passed to getUriForFile; it has to match a provider declared by the
     * host app whose paths cover the cache share folder.
     */
    private String authority;
    /**
     * Both fields are filled by the abstract methods while NativeShare itself is being
     * constructed, before any subclass constructor body or instance field initializer runs, so
     * overrides must return their values without relying on subclass instance state.
     */
    public String APP_PACKAGE_NAME = getPackageName();
    @Nullable
    public List<String> differentShareActivityName = getShareActivityNames();

    public NativeShare(String authority) {
        this.authority = authority;
    }

    public abstract String getPackageName();

    @Nullable
    public abstract List<String> getShareActivityNames();

    public boolean isAppInstalled(Context context, @NonNull String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // getApplicationInfo throws NameNotFoundException for a package that is not installed,
            // which is logged and mapped to false.
            return pm.getApplicationInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // An empty resolution list means nothing can handle the intent, giving false.
        return list.size() > 0;
    }

    public void addText(Intent intent, String content) {
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.setType("text/plain");
    }

    public void addPicture(Context context, Intent intent, String uri) throws IOException {
        final File imageFileToShare = new File(uri);

        if (!imageFileToShare.exists()) {
            throw new FileNotFoundException();
        }

        // The cached copy keeps the source file name, so /sdcard/a/pic.jpg becomes
        // cacheDir/share/pic.jpg, and a later file with the same name overwrites it.
        final File photoFile = new File(new File(context.getCacheDir(), "share"), imageFileToShare.getName());

        copyFile(imageFileToShare, photoFile);

        Uri ur = FileProvider.getUriForFile(context, authority, photoFile);
        intent.putExtra(Intent.EXTRA_STREAM, ur);
        intent.setType("image/*");
        // setFlags replaces any flags already on the intent, leaving only the read grant so the
        // receiver can open the content URI.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    public void addVideo(Context context, Intent intent, String uri) throws IOException {
        final File videoFileToShare = new File(uri);

        if (!videoFileToShare.exists()) {
            throw new FileNotFoundException();
        }

        final File photoFile = new File(new File(context.getCacheDir(), "share"), videoFileToShare.getName());

        copyFile(videoFileToShare, photoFile);

        Uri ur = FileProvider.getUriForFile(context, authority, photoFile);
        intent.putExtra(Intent.EXTRA_STREAM, ur);
        intent.setType("video/*");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    public void copyFile(File fromFile, File toFile) throws IOException {
        final Source source = Okio.source(fromFile);
        try {
            boolean success = true;

            // The parent directory is checked or created only when the target file does not exist
            // yet; if it cannot be created, nothing is written and no exception is thrown.
            if (!toFile.exists()) {
                success = toFile.getParentFile().exists();
                if (!success) {
                    success = toFile.getParentFile().mkdirs();
                }
            }

            if (success) {
                // Okio.sink opens the target from its start, so an existing file is replaced, and
                // writeAll drains the source to end of stream.
                BufferedSink buf = Okio.buffer(Okio.sink(toFile));
                try {
                    buf.writeAll(source);
                } finally {
                    buf.close();
                }
            }
        } finally {
            // The source is closed even when directory creation fails or the write throws.
            source.close();
        }
    }

    public Intent checkIfAppIsInstalledOrActivityIsAvailable(Context context) throws AppNotFoundException, AppSelectActivityNotFoundException {
        // The install check runs first, so a missing app yields AppNotFoundException rather than
        // AppSelectActivityNotFoundException.
        if (!isAppInstalled(context, APP_PACKAGE_NAME)) {
            throw new AppNotFoundException();
        }

        boolean activityAvailable = false;
        Intent intent = null;

        if (differentShareActivityName != null) {
            // Names are tried in list order and the first one that resolves wins; a null list
            // skips straight to the package-wide fallback.
            for (String name : differentShareActivityName) {
                intent = new Intent();
                intent.setComponent(new ComponentName(APP_PACKAGE_NAME, name));
                activityAvailable = isIntentAvailable(context, intent);

                if (activityAvailable) {
                    break;
                }
            }
        }

        // Fall back to any activity of the target package
        if (!activityAvailable) {
            // A fresh intent drops the component set in the loop, so resolution here is by package
            // alone.
            intent = new Intent();
            intent.setPackage(APP_PACKAGE_NAME);
            activityAvailable = isIntentAvailable(context, intent);
        }

        if (!activityAvailable) {
            throw new AppSelectActivityNotFoundException();
        }

        // The action is added only after resolution, so the checks above matched intents without
        // an action.
        intent.setAction(Intent.ACTION_SEND);

        return intent;
    }

    public void shareText(Context context, String text) throws AppNotFoundException, AppSelectActivityNotFoundException {
        Intent intent = checkIfAppIsInstalledOrActivityIsAvailable(context);
        addText(intent, text);
        context.startActivity(intent);
    }

    public void shareImage(Context context, String uri) throws AppNotFoundException, AppSelectActivityNotFoundException, IOException {
        Intent intent = checkIfAppIsInstalledOrActivityIsAvailable(context);
        // A missing file or failed copy throws IOException here, before startActivity is reached.
        addPicture(context, intent, uri);
        context.startActivity(intent);
    }

    public void shareVideo(Context context, String uri) throws AppNotFoundException, AppSelectActivityNotFoundException, IOException {
        Intent intent = checkIfAppIsInstalledOrActivityIsAvailable(context);
        addVideo(context, intent, uri);
        context.startActivity(intent);
    }
}
