package com.eltator.ui.dynamicbg;

/** Whether the background video is being recorded now (set when a recording starts, cleared when it fails). */
public class RecordStatusManager {

    public static volatile boolean isRecording;
}
