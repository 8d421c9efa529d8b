/*
 * A sample picture whose path, order and sample flag are set after construction. It is never a
 * video and always reports a duration of 0.
 */
package com.eltator.album;

/**
 * A sample picture from the app's assets, placed by its order.
 */
public class AssetImage implements IAlbumImage {
    private int order;
    private String path;
    private boolean sample;

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSample(boolean sample) {
        this.sample = sample;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public boolean isVideo() {
        return false;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public boolean isSample() {
        return sample;
    }

    /**
     * Samples before device media; samples by their order.
     */
    @Override
    public int compareTo(IAlbumImage o) {
        if (sample != o.isSample()) {
            return sample ? -1 : 1;
        }
        if (o instanceof AssetImage) {
            // Lower order sorts first: orders 2 and 5 give -1, so the order-2 picture leads.
            return Integer.compare(order, ((AssetImage) o).order);
        }
        // Against a non-AssetImage with the same flag it reports equal, so a stable sort keeps
        // their places.
        return 0;
    }
}
