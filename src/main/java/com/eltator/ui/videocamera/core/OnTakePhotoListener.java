/*
 * Receives the photo Bitmap, which PreviewView hands over through VersaExecutor's UI thread.
 */
package com.eltator.ui.videocamera.core;

import android.graphics.Bitmap;

public interface OnTakePhotoListener {
    void onTakePhoto(Bitmap bitmap);
}
