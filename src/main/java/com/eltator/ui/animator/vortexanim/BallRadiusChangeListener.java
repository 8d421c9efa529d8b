package com.eltator.ui.animator.vortexanim;

/**
 * Told of a ball's new radius while it shrinks into its destination.
 */
public interface BallRadiusChangeListener {
    void onChange(int radius);
}
