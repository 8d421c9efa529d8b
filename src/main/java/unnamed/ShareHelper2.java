/*
 * Sends an image, video or text to one specific app through an ACTION_SEND intent.
 * createTargetIntent chooses the first listed activity that resolves, or else the app's package as
 * a whole. attachImage and attachVideo copy the file into cache/share and expose the copy through
 * the FileProvider authority with read permission granted. Subclasses supply the package and
 * activity names.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public abstract class ShareHelper2 {

    public String packageName;
    public String authority;
    public List<String> activityNames;

    public ShareHelper2(String authority) {
        // Both abstract getters run from this constructor before any subclass field is initialised
        // and before authority is set, so overrides must not depend on either.
        this.packageName = getPackageName();
        this.activityNames = getActivityNames();
        this.authority = authority;
    }

    public abstract String getPackageName();

    public abstract List<String> getActivityNames();

    /**
     * Throws FileNotFoundException for a null path or a missing file, AppNotInstalledException
     * when the package is absent, and FileExistException when nothing resolves.
     */
    public void shareImage(final Context context, String imagePath)
            throws AppNotInstalledException, FileExistException, IOException {
        if (imagePath == null) {
            throw new FileNotFoundException();
        }
        Intent targetIntent = createTargetIntent(context);
        attachImage(context, targetIntent, imagePath);
        context.startActivity(targetIntent);
    }

    public void shareVideo(Context context, String videoPath)
            throws AppNotInstalledException, FileExistException, IOException {
        if (videoPath == null) {
            throw new FileNotFoundException();
        }
        Intent targetIntent = createTargetIntent(context);
        attachVideo(context, targetIntent, videoPath);
        context.startActivity(targetIntent);
    }

    public void shareText(final Context context, final String text)
            throws AppNotInstalledException, FileExistException {
        Intent targetIntent = createTargetIntent(context);
        putText(targetIntent, text);
        context.startActivity(targetIntent);
    }

    public Intent createTargetIntent(final Context context)
            throws AppNotInstalledException, FileExistException {

        // Checked first so that a missing app is reported apart from an installed app with no
        // matching activity.
        if (!PackageUtils.isInstalled(context, packageName)) {
            throw new AppNotInstalledException();
        }

        Intent targetIntent = null;
        // 逐个尝试Activity
        boolean resolved = false;
        if (activityNames != null) {
            // Each attempt builds a fresh Intent; the loop leaves targetIntent on the first
            // component that resolves.
            for (String activity : activityNames) {
                targetIntent = new Intent();
                targetIntent.setComponent(new ComponentName(packageName, activity));
                resolved = canResolve(context, targetIntent);
                if (resolved) {
                    break;
                }
            }
        }
        // 再尝试Package
        if (!resolved) {
            // A new Intent replaces the last failed one, so the fallback carries no component,
            // only the package.
            targetIntent = new Intent();
            targetIntent.setPackage(packageName);
            resolved = canResolve(context, targetIntent);
        }

        if (!resolved) {
            // Reached when neither a listed activity nor the package accepts the intent.
            throw new FileExistException();
        }
        // Resolution was tested without an action, so ACTION_SEND itself was not part of that
        // check.
        targetIntent.setAction(Intent.ACTION_SEND);
        return targetIntent;
    }

    public boolean canResolve(Context context, Intent intent) {
        final List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return activities.size() >  0;
    }

    public void attachImage(Context context, Intent targetIntent, String imagePath) throws IOException {

        final File imageSource = new File(imagePath);
        if (!imageSource.exists()) {
            throw new FileNotFoundException();
        }
        File shareDirectory = new File(context.getCacheDir(), "share");
        // The copy keeps the source's file name, so two sources with the same name from different
        // folders share one cache path, and the later copy overwrites the earlier.
        File cache = new File(shareDirectory, imageSource.getName());
        copyFile(imageSource, cache);
        // getUriForFile throws IllegalArgumentException unless this authority names a FileProvider
        // whose configured paths cover the cache share folder.
        Uri uri = FileProvider.getUriForFile(context, authority, cache);
        targetIntent.putExtra(Intent.EXTRA_STREAM, uri);
        targetIntent.setType("image/*");
        // setFlags replaces any flags already on the intent; this one lets the receiving app read
        // the content URI.
        targetIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }


    /**
     * Same steps as attachImage, with a video MIME type.
     */
    public void attachVideo(Context context, Intent targetIntent, String videoPath) throws IOException {
        final File videoSource = new File(videoPath);
        if (!videoSource.exists()) {
            throw new FileNotFoundException();
        }
        File shareDirectory = new File(context.getCacheDir(), "share");
        File cache = new File(shareDirectory, videoSource.getName());
        copyFile(videoSource, cache);
        Uri uri = FileProvider.getUriForFile(context, authority, cache);
        targetIntent.putExtra(Intent.EXTRA_STREAM, uri);
        targetIntent.setType("video/*");
        targetIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    public void putText(Intent targetIntent, String text) {
        targetIntent.putExtra(Intent.EXTRA_TEXT, text);
        // Text shares need no file or URI permission, only the extra and a plain-text type.
        targetIntent.setType("text/plain");
    }

    public void copyFile(File source, File cache) throws IOException {
        // Opening the source first makes a missing source throw FileNotFoundException before any
        // folder work.
        Source okSource = Okio.source(source);
        // true when the parent directory is missing and could not be created
        boolean folderMissing = !cache.exists();
        // The parent checks run only when the cache file does not exist yet; an existing file
        // implies its folder exists.
        if (folderMissing) {
            folderMissing = !cache.getParentFile().exists();
            if (folderMissing) {
                folderMissing = !cache.getParentFile().mkdirs();
            }
        }
        // If the folder cannot be made, the method closes the source and returns without copying
        // or throwing.
        if (folderMissing) {
            okSource.close();
            return;
        }
        // The nested finally blocks close the sink before the source, and close the source even if
        // opening the sink throws.
        try {
            BufferedSink mBufferedSink = Okio.buffer(Okio.sink(cache));
            try {
                mBufferedSink.writeAll(okSource);
            } finally {
                mBufferedSink.close();
            }
        } finally {
            okSource.close();
        }
    }
}
