package unnamed;

import android.widget.ImageView;

/**
 * A tap on a zoomable picture; x and y are where, as fractions of the picture's width and
 * height.
 */
public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
