/*
 * Ties a LoadingSurfaceDrawer to a surface's lifetime: a new drawer starts animating each time the
 * surface is created and is stopped when it is destroyed. The center point is shared with the
 * drawer, so updateCenter moves the animation horizontally from the next frame.
 */
package com.eltator.ui.imageedit.secondop.appendpaster;

import android.content.Context;
import android.graphics.PointF;
import android.view.SurfaceHolder;

public class LoadingSurfaceCallback implements SurfaceHolder.Callback {
    private PointF mCenterF;
    private Context mContext;
    private LoadingSurfaceDrawer mLoadingSurfaceDrawer;

    public LoadingSurfaceCallback(Context context, PointF centerF) {
        mCenterF = centerF;
        mContext = context;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        mLoadingSurfaceDrawer = new LoadingSurfaceDrawer(mContext, surfaceHolder, mCenterF);
        mLoadingSurfaceDrawer.startAnim();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        mLoadingSurfaceDrawer.stopAnim();
    }

    public void updateCenter(float x) {
        mCenterF.set(x, mCenterF.y);
    }

}
