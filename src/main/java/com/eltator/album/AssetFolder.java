package com.eltator.album;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of the app's own sample pictures; album lists put it ahead of the device's folders.
 */
public class AssetFolder implements IAlbumFolder<AssetImage> {
    private String name;
    private final List<AssetImage> photos = new ArrayList<>();

    public AssetFolder(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public List<AssetImage> getPhotos() {
        return photos;
    }
}
