package unnamed;

import android.widget.ImageView;

/**
 * A tap on a zoomable picture's view outside the picture itself.
 */
public interface OnOutsidePhotoTapListener {
    void onOutsidePhotoTap(ImageView imageView);
}
