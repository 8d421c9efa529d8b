/*
 * PreviewView implements this to pass each capturer frame to its renderer.
 */
package com.eltator.ui.videocamera.core;

import android.graphics.Bitmap;

/**
 * 预览回调，每当有新的一帧来临时，回调该接口
 */
public interface OnNewFrameListener {

    void onNewFrame(int texId, Bitmap bitmap, boolean nv, long timeStamp);
}
