package com.eltator.ui.animator.vortexanim;

import android.graphics.Point;

/**
 * Told when a ball has reached the circle around its destination, with the point it stopped at.
 */
public interface EndOrbitingListener {
    void onEnd(Point nextPosition);
}
