/*
 * Holds a labelled destination point in view coordinates, computed by mapping a stored gravity
 * center through a caller-supplied Matrix. setGravityCenter stores the source point and recomputes
 * the destination at once, and updateDest can be called again alone whenever the matrix changes.
 * getDestination returns the same Point instance every time, so callers see later updates.
 */
package com.eltator.ui.imageedit.helper;

import android.graphics.Matrix;
import android.graphics.Point;

import androidx.annotation.NonNull;

import com.eltator.ui.animator.vortexanim.VortexDestination;

/**
 * A mutable implementation of {@link VortexDestination}
 */
public class MutableVortexDestination implements VortexDestination {
    private Point mDest = new Point(),
            mGravityCenter = new Point();
    private String mLabel;

    public MutableVortexDestination(String label) {
        mLabel = label;
    }

    @Override
    public Point getDestination() {
        return mDest;
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    public void setGravityCenter(Point center, @NonNull Matrix matrix) {
        mGravityCenter.set(center.x, center.y);
        updateDest(matrix);
    }

    public void updateDest(@NonNull Matrix matrix) {
        if (mGravityCenter == null) return;
        float[] p = new float[]{mGravityCenter.x, mGravityCenter.y};
        matrix.mapPoints(p);
        // mapPoints transforms the array in place, and the int casts truncate toward zero, so a
        // mapped x of 10.9 becomes 10.
        mDest.set((int) p[0], (int) p[1]);
    }
}
