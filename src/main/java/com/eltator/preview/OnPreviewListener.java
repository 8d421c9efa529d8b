package com.eltator.preview;

/**
 * The end of a preview's close: onReserve as it starts to close, onAnimEnd when the close
 * animation has finished.
 */
public interface OnPreviewListener {

    void onReserve();

    void onAnimEnd();
}
