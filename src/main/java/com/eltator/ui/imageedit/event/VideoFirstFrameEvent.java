package com.eltator.ui.imageedit.event;

import android.graphics.Bitmap;

/** Posted (sticky) when a video result's first frame is ready, so the result screen can show it. */
public class VideoFirstFrameEvent {
    public Bitmap bmpFirstFrame;
}
