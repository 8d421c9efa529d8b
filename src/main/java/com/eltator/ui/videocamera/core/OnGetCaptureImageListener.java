/*
 * Callback that is handed a captured frame as a Bitmap.
 */
package com.eltator.ui.videocamera.core;

import android.graphics.Bitmap;

public interface OnGetCaptureImageListener
{
    void onGetCaptureImage(Bitmap bitmap);
}
