/*
 * Watches MediaStore's external images table and reports newly added images whose file path looks
 * like a screenshot. subscribe() registers the observer for the table and all URIs below it. Each
 * change notification arrives on the main-thread handler and goes through the private onChange.
 * That method filters the URI, reads the most recently added row, and passes its path and content
 * URI to the Consumer set through setConsumer. Notifications keep arriving until unSubscribe() is
 * called.
 */
package com.eltator.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

public class SnapshotObserver extends ContentObserver {
    /**
     * Cached text of the images URI. isMatches accepts any notified URI whose text contains it, so
     * per-item URIs such as ".../images/media/42" pass as well.
     */
    private static final String QUERY_URI_STRING = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            .toString();
    /**
     * Columns read in onChange. _ID is needed to build the content URI handed to the consumer.
     */
    private static final String[] PROJECTION = {
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns._ID,
    };

    /**
     * Lowercase substrings matched against the lowercased file path, including two
     * Chinese-language terms.
     */
    private static final String[] KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap", "截屏", "截图"};

    /**
     * Receives the context, the path from the DATA column, and the image's content URI as a
     * string.
     */
    public interface Consumer {
        void onSnapshot(Context context, String snapshotPath, String uri);
    }

    private Context mContext;
    private Consumer mConsumer;

    public SnapshotObserver(Context context) {
        // A handler on the main looper means onChange, and the query inside it, runs on the UI
        // thread.
        super(new Handler(Looper.getMainLooper()));
        mContext = context;
    }

    public void setConsumer(Consumer consumer) {
        mConsumer = consumer;
    }

    public void subscribe() {
        // notifyForDescendants is true, so changes reported on per-item URIs under the images
        // table are delivered too.
        mContext.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                true, this);
    }

    public void unSubscribe() {
        mContext.getContentResolver().unregisterContentObserver(this);
    }

    @Override
    public void onChange(boolean selfChange, final Uri uri) {
        // selfChange is ignored, and every notification takes the same path.
        onChange(uri);
    }

    private void onChange(Uri uri) {
        ContentResolver cr = mContext.getContentResolver();
        if (!isMatches(uri)) {
            return;
        }
        // Queries the notified URI newest-first by DATE_ADDED and asks for a single row through
        // the "limit" parameter. Only the first row is read either way. try-with-resources closes
        // the cursor on every return.
        try(Cursor cursor = cr.query(
                uri.buildUpon().appendQueryParameter("limit", "1").build(),
                PROJECTION,
                null,
                null,
                MediaStore.Images.ImageColumns.DATE_ADDED + " desc")) {
            // A null cursor or an empty result means there is nothing to report.
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            int dateTakenColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
            int displayNameColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME);
            int pathColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            long dateTaken = cursor.getLong(dateTakenColumn);
            String displayName = cursor.getString(displayNameColumn);
            String path = cursor.getString(pathColumn);
            // Rows whose DATE_TAKEN is the current time or later are skipped.
            if (dateTaken >= System.currentTimeMillis()) {
                return;
            }
            // A row is reported only when its path contains a keyword and a consumer is set.
            if (checkPathIsSnapshot(path)) {
                if (mConsumer != null) {
                    // The third argument carries the image's content URI.
                    long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    // The URI is the images table plus the row id; for example, id 42 gives
                    // ".../external/images/media/42".
                    mConsumer.onSnapshot(mContext, path,
                            ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id).toString());
                }
            }
        }
    }

    /**
     * Case-insensitive substring test. "/Pictures/Screenshots/Screenshot_1.png" contains
     * "screenshot" once lowercased and returns true, while a null or empty path returns false.
     */
    private boolean checkPathIsSnapshot(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        path = path.toLowerCase();
        for (String keyword : KEYWORDS) {
            if (path.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private boolean isMatches(Uri uri) {
        return uri.toString().contains(QUERY_URI_STRING);
    }
}
