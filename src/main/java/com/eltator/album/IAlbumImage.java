package com.eltator.album;

/**
 * One entry of an album. Lists sort with samples first (in their order), then newest first.
 */
public interface IAlbumImage extends Comparable<IAlbumImage> {
    String getPath();

    boolean isVideo();

    /**
     * Seconds; 0 for a photo.
     */
    int getDuration();

    /**
     * True for the app's own sample pictures and videos from its assets.
     */
    boolean isSample();
}
