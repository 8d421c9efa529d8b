/*
 * One album entry filled through chained setters, each returning this so a loader can build an
 * entry in one expression. Only the path, video flag, duration and sample flag are read through
 * IAlbumImage, and compareTo orders entries by the sample flag and then by addTime.
 */
package com.eltator.album;

/**
 * A photo or video of the device's media store, or a sample video from the assets.
 */
public class AlbumImage implements IAlbumImage {
    private int id;
    private String path;
    private String name;
    /**
     * The sort key for device media: a larger value sorts earlier among entries with the same
     * sample flag.
     */
    private long addTime;
    private int orientation;
    private int[] size;
    private String thumbPath;
    private boolean video;
    private int duration;
    private boolean sample;

    public AlbumImage setId(int id) {
        this.id = id;
        return this;
    }

    public AlbumImage setPath(String path) {
        this.path = path;
        return this;
    }

    public AlbumImage setName(String name) {
        this.name = name;
        return this;
    }

    public AlbumImage setAddTime(long addTime) {
        this.addTime = addTime;
        return this;
    }

    public AlbumImage setOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    /**
     * The thumbnail size {width, height}, or null when unknown.
     */
    public AlbumImage setSize(int[] size) {
        this.size = size;
        return this;
    }

    public AlbumImage setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
        return this;
    }

    public AlbumImage setVideo(boolean video) {
        this.video = video;
        return this;
    }

    public AlbumImage setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public AlbumImage setSample(boolean sample) {
        this.sample = sample;
        return this;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public boolean isVideo() {
        return video;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public boolean isSample() {
        return sample;
    }

    /**
     * Samples before device media; device media newest first by the time it was added.
     */
    @Override
    public int compareTo(IAlbumImage o) {
        // Example: a sample compared with device media returns -1, so the sample goes first.
        // Entries with the same flag fall through to the time check.
        if (sample != o.isSample()) {
            return sample ? -1 : 1;
        }
        if (o instanceof AlbumImage) {
            // The arguments are swapped, with o's time first, so newer entries lead: with this at
            // 100 and o at 200, compare(200, 100) is 1 and this entry goes after o.
            return Long.compare(((AlbumImage) o).addTime, addTime);
        }
        // Against an entry of another class with the same flag it reports equal, and
        // Collections.sort, being stable, keeps such entries in their insertion order.
        return 0;
    }
}
