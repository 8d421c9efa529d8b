package com.eltator.video;

import unnamed.PlayerErrorInfo;

/**
 * Playback events of an ExoVideoView, delivered on the main thread.
 */
public interface OnExoPlayListener {
    void onPrepared();

    /**
     * The end was reached; loop is true when the video starts again by itself (repeat mode).
     */
    void onCompletion(boolean loop);

    void onExoPlayerError(PlayerErrorInfo errorInfo, Exception error);

    /**
     * While playing, about twice a second: position and duration in ms, and percent played.
     */
    void updateProgress(long position, long duration, int percent);

    void onBufferingUpdate(int percent);
}
