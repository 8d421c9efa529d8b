/*
 * Single callback passed to playback, signalling that video playback has started.
 */
package com.eltator.ui.videocamera.core;

public interface OnPlayVideoListener {
    void onPlayVideoStart();
}
