/*
 * Callback for a tab height change, receiving the previous and new heights.
 */
package com.eltator.view;

public interface OnTabHeightChangedListener {
    void onTabHeightChanged(int oldHeight, int height);
}
