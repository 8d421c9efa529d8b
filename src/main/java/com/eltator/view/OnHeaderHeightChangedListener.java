/*
 * Callback for a header height change, receiving the previous and new heights.
 */
package com.eltator.view;

public interface OnHeaderHeightChangedListener {
    void onHeaderHeightChanged(int oldHeight, int height);
}
