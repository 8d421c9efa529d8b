/*
 * Holds an adapter position and a weak reference to a BlurItemAdapter. update asks that adapter to
 * rebind that single item with its thumbnailPayload, and does nothing once the adapter has been
 * collected.
 */
package com.eltator.ui.imageedit.secondop.blur;

import java.lang.ref.WeakReference;

public class ThumbnailUpdateListener {
    private int position;
    private WeakReference<BlurItemAdapter> mAdapter;

    public ThumbnailUpdateListener(int position, BlurItemAdapter adapter) {
        this.position = position;
        this.mAdapter = new WeakReference<>(adapter);
    }

    /**
     * Must be called when the item moves; otherwise update refreshes the old position.
     */
    public void bindPosition(int position) {
        this.position = position;
    }

    public void update() {
        BlurItemAdapter blurItemAdapter = mAdapter.get();
        if (blurItemAdapter != null) {
            blurItemAdapter.notifyItemChanged(position, blurItemAdapter.thumbnailPayload);
        }
    }
}
