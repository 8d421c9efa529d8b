package com.eltator.ui.imageedit.event;

/** Posted (sticky) when processing the video of result {@code id} failed. */
public class VideoProcessErrorEvent {
    public String id;
    public String errorMsg;
}
