/*
 * Connects the surface lifecycle to an AppendMaskSurfaceDrawer. The drawer is created on the first
 * surfaceCreated, restarted on later ones and stopped on surfaceDestroyed. Mask calls made before
 * the first creation are dropped.
 */
package com.eltator.ui.imageedit.secondop.appendpaster;

import android.graphics.Matrix;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;

import com.eltator.model.RedMask;

public class AppendMaskSurfaceCallback implements SurfaceHolder.Callback {

    private Matrix scaleMatrix;
    private AppendMaskSurfaceDrawer drawer;

    public void appendMask(RedMask redMask) {
        if (drawer != null)
            drawer.appendMask(redMask);
    }

    public void removeMask(RedMask redMask) {
        if (drawer != null)
            drawer.removeMask(redMask);
    }

    /**
     * Before the drawer exists, the matrix is kept and applied when the drawer is created. After
     * that, it goes straight to the drawer.
     */
    public void setScaleMatrix(@NonNull Matrix scaleMatrix) {
        if (drawer != null) {
            drawer.setScaleMatrix(scaleMatrix);
        } else {
            this.scaleMatrix = scaleMatrix;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (drawer == null) {
            drawer = new AppendMaskSurfaceDrawer(holder);
            if (scaleMatrix != null) {
                drawer.setScaleMatrix(scaleMatrix);
            }
            drawer.start();
        } else {
            drawer.restart();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Assumes surfaceCreated ran first; otherwise drawer is still null.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        drawer.stop();
    }


    public void unionToOneMask(RedMask redMask) {
        if (drawer != null) {
            drawer.unionToOneMask(redMask);
        }
    }
}
