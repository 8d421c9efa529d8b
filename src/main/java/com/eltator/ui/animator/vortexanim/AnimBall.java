package com.eltator.ui.animator.vortexanim;

import android.graphics.Point;

/**
 * One stage of a ball's path: each call moves it one frame; null when the stage is over.
 */
public interface AnimBall {
    Point nextLocation();
}
