package com.eltator.view.listener;

import com.eltator.preview.PreviewImageView;

/**
 * A zoomable picture has its full-size image.
 */
public interface OnImageLoadedListener {
    void onImageLoaded(PreviewImageView imageView);
}
