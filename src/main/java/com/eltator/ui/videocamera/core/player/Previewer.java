/*
 * Holds the callback that receives each composed preview frame as a texture with its mask and
 * timing.
 */
package com.eltator.ui.videocamera.core.player;

import android.graphics.Bitmap;

public class Previewer {

    public interface PreviewListener {
        public void onNewFrame(int previewTexId, Bitmap maskBitmap, long ptsUs, long timeOffsetUs, boolean firstFrameOfNewDirection);
    }
}
