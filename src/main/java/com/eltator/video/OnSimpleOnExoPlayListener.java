package com.eltator.video;

import unnamed.PlayerErrorInfo;

/**
 * An OnExoPlayListener that ignores every event; override the ones you need.
 */
public class OnSimpleOnExoPlayListener implements OnExoPlayListener {
    @Override
    public void onPrepared() {
    }

    @Override
    public void onCompletion(boolean loop) {
    }

    @Override
    public void onExoPlayerError(PlayerErrorInfo errorInfo, Exception error) {
    }

    @Override
    public void updateProgress(long position, long duration, int percent) {
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }
}
