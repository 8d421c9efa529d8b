package com.eltator.ui.imageedit.event;

/** Posted when the video of result {@code id} is written, with its file and first frame. */
public class VideoProcessFinishEvent {
    public String id;
    public String videoPath;
    public String firstFramePath;
}
