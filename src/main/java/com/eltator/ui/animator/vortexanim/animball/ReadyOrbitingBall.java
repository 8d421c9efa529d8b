/*
 * Holds a ball's public position and velocity plus a ready-to-orbit flag that can be set but never
 * cleared.
 */
package com.eltator.ui.animator.vortexanim.animball;

import android.graphics.Point;

public abstract class ReadyOrbitingBall {
    private boolean ready;
    public Point position;
    public double velocityX;
    public double velocityY;

    public final boolean isReadyOrbiting() {
        return ready;
    }

    public final void setReadyOrbiting() {
        ready = true;
    }
}
