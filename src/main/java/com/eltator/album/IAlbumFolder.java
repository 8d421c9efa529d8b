package com.eltator.album;

import java.util.List;

/**
 * A named folder of album entries.
 */
public interface IAlbumFolder<T extends IAlbumImage> {
    String getName();

    List<T> getPhotos();
}
