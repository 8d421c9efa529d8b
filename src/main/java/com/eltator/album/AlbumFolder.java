package com.eltator.album;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A folder (bucket) of the device's media, with the app's samples ahead of its own entries.
 */
public class AlbumFolder implements IAlbumFolder<IAlbumImage> {
    private int id;
    private String name;
    private boolean videoFolder;
    private final List<IAlbumImage> photos = new ArrayList<>();

    public AlbumFolder setId(int id) {
        this.id = id;
        return this;
    }

    public AlbumFolder setName(String name) {
        this.name = name;
        return this;
    }

    public AlbumFolder addPhoto(AlbumImage photo) {
        photos.add(photo);
        return this;
    }

    /**
     * Samples go ahead of the folder's own entries, ordered among themselves by their order.
     */
    public void addSample(AssetImage image) {
        photos.add(image);
        Collections.sort(photos);
    }

    public void setAsVideoFolder(boolean videoFolder) {
        this.videoFolder = videoFolder;
    }

    public int size() {
        return photos.size();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public List<IAlbumImage> getPhotos() {
        return photos;
    }
}
