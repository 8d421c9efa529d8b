/*
 * Runs one background render thread that keeps passing the surface, frame rect and base matrix to
 * whichever SurfaceDrawer is current, and that clears the surface and sleeps when none is. The
 * vortex, inpainting and mask methods swap the current drawer under MUTEX, some directly and some
 * through the background executor, and each swap calls notify so a sleeping loop wakes up. End
 * callbacks from the vortex and mask drawers may drop the drawer and then report to the
 * SurfaceInteractListener on the UI thread. resizeRect and displayMaskRegion replace the rect and
 * matrix that the loop reads on its next pass.
 */
package com.eltator.ui.animator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.SurfaceHolder;

import com.telmetor.baseframework.utils.VersaExecutor;
import com.eltator.model.RedMask;
import com.eltator.ui.animator.inpaintinganim.InpaintingAnimDrawer;
import com.eltator.ui.animator.maskanim.CharacterMaskAnimDrawer;
import com.eltator.ui.animator.vortexanim.VortexDestination;
import com.eltator.ui.animator.vortexanim.VortextDrawer;
import com.eltator.ui.imageedit.IImageSurfaceDrawer;
import com.eltator.ui.imageedit.SurfaceInteractListener;
import com.eltator.ui.imageedit.secondop.blur.util.MaskSuperpositionFuture;

import java.util.Collection;
import java.util.List;

public class ImageSurfaceDrawer implements IImageSurfaceDrawer {
    private SurfaceInteractListener mSurfaceInteractListener;
    private VortextDrawer mVortextDrawer;
    private SurfaceHolder mSurfaceHolder;
    /**
     * These are volatile because the render thread reads them outside the lock while other threads
     * replace them.
     */
    private volatile Matrix mBaseMatrix;
    private volatile Rect mFrameRect;
    private volatile boolean mIsRunning = true;

    private volatile SurfaceDrawer mDrawer;

    /**
     * MUTEX guards swaps of mDrawer and mSurfaceHolder, and the render loop waits on it.
     */
    private final Object MUTEX = new Object();

    private Thread drawThread = new Thread() {
        @Override
        public void run() {
            super.run();
            while (mIsRunning) {
                SurfaceDrawer drawer = null;
                // The drawer is read under the lock but drawn outside it, so other threads can
                // swap drawers without waiting for a frame to finish.
                synchronized (MUTEX) {
                    drawer = mDrawer;
                    if (drawer == null) {
                        // With no drawer, the surface is wiped to transparent before sleeping, so
                        // the last animation frame does not stay on screen.
                        if (mSurfaceHolder != null) {
                            synchronized (mSurfaceHolder) {
                                Canvas canvas = mSurfaceHolder.lockCanvas();
                                if (canvas != null) {
                                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                                    mSurfaceHolder.unlockCanvasAndPost(canvas);
                                }
                            }
                        }
                        try {
                            // Sleeps until a drawer change calls notify; after waking, the loop
                            // reads mDrawer again.
                            MUTEX.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (drawer != null) {
                    // The local reference is used even if another thread swaps mDrawer meanwhile;
                    // the swap takes effect on the next pass.
                    drawer.draw(mSurfaceHolder, mFrameRect, mBaseMatrix);
                }
            }
        }
    };

    /**
     * Only a null result clears the drawer here; with destinations the vortex stays current.
     * onRecognized runs on the UI thread in both cases.
     */
    private void onVortexFinished(final List data) {
        if (data == null) {
            mDrawer = null;
        }
        VersaExecutor.uiThread().execute(() -> {
            notifyRecognized();
        });
    }

    /**
     * Runs from attach: it installs the new holder, makes the vortex drawer current again (this
     * may be null) and wakes the loop.
     */
    private void bindSurface(final SurfaceHolder surfaceHolder) {
        synchronized (MUTEX) {
            mSurfaceHolder = surfaceHolder;
            mDrawer = mVortextDrawer;
            MUTEX.notify();
        }
    }


    /**
     * Drops whatever drawer is current, not only a vortex one, and forgets the vortex; it does
     * nothing when no drawer is set.
     */
    private void clearVortexDrawer() {
        synchronized (MUTEX) {
            if (mDrawer != null) {
                mVortextDrawer = null;
                mDrawer = null;
                MUTEX.notify();
            }
        }
    }

    /**
     * Clears the drawer only if the mask drawer is still current, so a drawer set after it stays.
     */
    private void onMaskAnimFinished() {
        synchronized (MUTEX) {
            if (mDrawer instanceof CharacterMaskAnimDrawer) {
                mDrawer = null;
            }
        }
        VersaExecutor.uiThread().execute(() -> {
            notifyMaskDisplayed();
        });
    }

    private void switchToMaskDrawer(CharacterMaskAnimDrawer drawer) {
        // Computed before taking the lock; it is true only when the vortex is the drawer now on
        // screen.
        boolean isFromVortex = (mVortextDrawer != null && mDrawer == mVortextDrawer);
        VortextDrawer vortex = mVortextDrawer;
        synchronized (MUTEX) {
            mDrawer = drawer;
            if (isFromVortex) {
                mVortextDrawer = null;
            }
            MUTEX.notify();
        }
        // The old vortex is released after the swap and outside the lock.
        if (isFromVortex) {
            vortex.release();
        }
    }

    private void notifyRecognized() {
        SurfaceInteractListener listener = mSurfaceInteractListener;
        if (listener != null) {
            listener.onRecognized();
        }
    }

    private void notifyMaskDisplayed() {
        SurfaceInteractListener listener = mSurfaceInteractListener;
        if (listener != null) {
            listener.onMaskDisplayed();
        }
    }

    /**
     * stopRunning depends on this notify: a waiting loop wakes, sees mIsRunning is false and
     * exits.
     */
    private void unbindSurface() {
        synchronized (MUTEX) {
            mSurfaceHolder = null;
            mDrawer = null;
            MUTEX.notify();
        }
    }


    private void clearInpaintingAnim() {
        synchronized (MUTEX) {
            // The type check leaves any other kind of drawer running.
            if (mDrawer instanceof InpaintingAnimDrawer) {
                mDrawer = null;
                MUTEX.notify();
            }
        }
    }

    private void clearMaskAnim() {
        synchronized (MUTEX) {
            if (mDrawer instanceof CharacterMaskAnimDrawer) {
                mDrawer = null;
                MUTEX.notify();
            }
        }
    }

    /**
     * The thread starts with no drawer, so its first pass clears the surface and waits; the
     * initial rect comes from the holder's surface frame.
     */
    public ImageSurfaceDrawer(final SurfaceHolder holder) {
        mSurfaceHolder = holder;
        mBaseMatrix = new Matrix();
        mFrameRect = mSurfaceHolder.getSurfaceFrame();
        drawThread.start();
    }

    @Override
    public void animateOpening(Context context, RectF rect) {
        mVortextDrawer = new VortextDrawer(context, rect);
        mVortextDrawer.setVortexAnimEndListener(dests -> {
            onVortexFinished(dests);
        });
        synchronized (MUTEX) {
            mDrawer = mVortextDrawer;
            MUTEX.notify();
        }

    }

    public void stopRunning() {
        // The flag is cleared first, so the notify from the queued unbind ends the loop instead of
        // starting another wait.
        mIsRunning = false;
        release();
    }

    public void attach(final SurfaceHolder surfaceHolder) {
        VersaExecutor.background().submit(() -> {
            bindSurface(surfaceHolder);
        });
    }

    public void clearCurrentAnim() {
        VersaExecutor.background().submit(() -> {
            clearVortexDrawer();
        });
    }

    public void setRecognizeEndListener(SurfaceInteractListener surfaceInteractListener) {
        mSurfaceInteractListener = surfaceInteractListener;
    }

    @Override
    public void startVortex(List<? extends VortexDestination> dests,
                            MaskSuperpositionFuture maskPoses, Context context) {
        VortextDrawer vortextDrawer = mVortextDrawer;
        if (vortextDrawer != null) {
            vortextDrawer.startVortex(dests, maskPoses, context);
        }
    }

    @Override
    public Collection<VortexDestination> getDests() {
        VortextDrawer vortextDrawer = mVortextDrawer;
        // Returns null when no vortex exists, for example before animateOpening or after a mask
        // drawer replaced it.
        return vortextDrawer != null ? vortextDrawer.getDests() : null;
    }

    @Override
    public void displayInpaintingAnim(PointF startPoint, Context context) {
        InpaintingAnimDrawer anim = new InpaintingAnimDrawer(startPoint, context);
        synchronized (MUTEX) {
            // Set on the caller's thread, this replaces the current drawer whatever its kind.
            mDrawer = anim;
            MUTEX.notify();
        }
    }

    @Override
    public void stopInpaintingAnim() {
        VersaExecutor.background().submit(() -> {
            clearInpaintingAnim();
        });
    }

    @Override
    public void displayMaskRegion(RedMask mask, Matrix baseMatrix) {
        // The matrix is stored at once while the drawer swap is queued, so the drawer still
        // current may already draw with the new matrix.
        mBaseMatrix = baseMatrix;
        CharacterMaskAnimDrawer maskanim = new CharacterMaskAnimDrawer(mask);
        maskanim.setEndListener(() -> {
            onMaskAnimFinished();
        });

        VersaExecutor.background().submit(() -> {
            switchToMaskDrawer(maskanim);
        });
    }

    @Override
    public void stopMaskAnim() {
        VersaExecutor.background().submit(() -> {
            clearMaskAnim();
        });
    }

    public void release() {
        VersaExecutor.background().submit(() -> {
            unbindSurface();
        });
    }

    /**
     * There is no lock or notify here; the loop picks up both values on its next draw call.
     */
    public void resizeRect(final Rect viewRect, Matrix baseMatrix) {
        mFrameRect = viewRect;
        mBaseMatrix = baseMatrix;
    }

}
