/*
 * Builds the editor's loading animation from two drawable frames, each held for FRAME_DURATION
 * milliseconds and played in a loop. A caller gets a new drawable from createLoadingAnim and runs
 * it with the start and stop it inherits.
 */
package com.eltator.ui.imageedit.misc;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;

import androidx.core.content.ContextCompat;

import com.eltator.R;

/**
 * Frame-by-frame drawable; start()/stop()/isRunning() come from AnimationDrawable.
 */
public class FrameAnimation extends AnimationDrawable {

    private static final int FRAME_DURATION = 120;

    /**
     * The looping loading animation shown by LoadingDialog and VersaLoadingView.
     */
    public static FrameAnimation createLoadingAnim(Context context) {
        FrameAnimation animation = new FrameAnimation();
        animation.addFrame(ContextCompat.getDrawable(context, R.drawable.loading_frame_0), FRAME_DURATION);
        animation.addFrame(ContextCompat.getDrawable(context, R.drawable.loading_frame_1), FRAME_DURATION);
        // Not one-shot, so the second frame is followed by the first again, giving a cycle of 240
        // ms.
        animation.setOneShot(false);
        return animation;
    }
}
