package com.eltator.ui.dynamicbg.base;

/**
 * The end of recording an MP4 (the edit over a background video): its file, or what went wrong.
 */
public interface Mp4RecordCompleteListener {

    void onComplete(String path);

    void onError(String message);
}
