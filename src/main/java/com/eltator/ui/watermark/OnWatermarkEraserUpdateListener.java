/*
 * Reports whether adding eraser uses succeeded, passing the new count on success.
 */
package com.eltator.ui.watermark;

public interface OnWatermarkEraserUpdateListener {
    void onAddSuccess(int newCount);
    void onAddFail();
}
