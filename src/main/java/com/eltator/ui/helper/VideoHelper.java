package com.eltator.ui.helper;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/**
 * Frames of a video file or address (written by the feed part for the home block; the camera
 * part owns it).
 */
public class VideoHelper {

    /** The video's first frame, or null when it cannot be read. */
    public static Bitmap getFirstFrame(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
