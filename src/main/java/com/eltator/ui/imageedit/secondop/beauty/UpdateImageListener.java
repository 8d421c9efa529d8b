/*
 * Callback that receives each bitmap BeautyGPUImage renders.
 */
package com.eltator.ui.imageedit.secondop.beauty;

import android.graphics.Bitmap;

public interface UpdateImageListener {
    void onProcessedInRenderThread(Bitmap bitmap);
}
