package com.eltator.ui.animator.vortexanim;

import android.graphics.Point;

/**
 * Where the recognition balls gather: a point on the view and the label shown there.
 */
public interface VortexDestination {
    Point getDestination();

    String getLabel();
}
