/*
 * Animates red masks on a surface from a background thread while other threads append, remove or
 * merge masks. Each change first ends the running animation through forceEndAnimating, whose end
 * listener moves a finished append into mOpaqueMasks and clears mDrawer. The change then installs
 * a new drawer and notifies MUTEX. The draw thread draws mDrawer on every loop until that drawer's
 * end listener clears it, then waits. stop() ends the thread and drops the opaque masks; start()
 * launches a fresh thread that first repaints mRestartDrawers.
 */
package com.eltator.ui.imageedit.secondop.appendpaster;

import android.graphics.Matrix;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;

import com.telmetor.baseframework.function.FpUtils;
import com.eltator.model.RedMask;

import java.util.ArrayList;
import java.util.List;

import unnamed.MaskMatchPredicate;

/**
 * mDrawer is the one mask currently animating, and mOpaqueMasks holds masks whose append finished.
 * mRestartDrawers holds drawers that are drawn once on the first frame after each start. MUTEX
 * guards mDrawer, mOpaqueMasks and mRestartDrawers and wakes the draw thread.
 */
public class AppendMaskSurfaceDrawer {

    private SurfaceHolder mSurfaceHolder;
    private List<RedMask> mOpaqueMasks;
    private Matrix mScaleMatrix;
    private AppendMaskDrawer mDrawer;
    private volatile boolean mIsRunning = true;
    private final Object MUTEX = new Object();
    private Thread drawThread;
    private List<AppendMaskDrawer> mRestartDrawers = new ArrayList<>();

    /**
     * Runs inside drawer calls that already hold MUTEX, either on the draw thread or in
     * forceEndAnimating; Java locks are reentrant, so taking MUTEX again does not block. A
     * finished removal is not added to the opaque masks.
     */
    private AppendMaskDrawer.AppendOrRemoveCharecterEndListener mEndListener = new AppendMaskDrawer.AppendOrRemoveCharecterEndListener() {
        @Override
        public void onFinish(boolean appendOrRemove, RedMask endRedMask) {
            if (appendOrRemove) {
                synchronized (MUTEX) {
                    mOpaqueMasks.add(endRedMask);
                }
            }
            synchronized (MUTEX) {
                mDrawer = null;
                MUTEX.notify();
            }
        }
    };

    public AppendMaskSurfaceDrawer(SurfaceHolder surfaceHolder) {
        mSurfaceHolder = surfaceHolder;
        mScaleMatrix = new Matrix();
        mOpaqueMasks = new ArrayList<>();
    }

    private void removeOpaqueMask(RedMask opaque) {
        mOpaqueMasks.remove(opaque);
    }

    private void forceEndAnimating() {
        synchronized (MUTEX) {
            if (mDrawer != null) {
                mDrawer.forceEndAnimating();
            }
        }
    }

    public void appendMask(RedMask mask) {
        appendMask(mask, true);
    }

    /**
     * A bespread mask replaces all opaque masks and all restart drawers. Any other mask removes
     * the first opaque mask matching MaskMatchPredicate.MATCHER and every bespread restart drawer,
     * then joins the restart list. With animation off, the new drawer finishes on its first draw.
     */
    public void appendMask(RedMask redMask, boolean animation) {
        forceEndAnimating();
        AppendMaskDrawer drawer = new AppendMaskDrawer(redMask, true);
        if (!animation) {
            drawer.banAnimation();
        }
        drawer.setEndListener(mEndListener);
        synchronized (MUTEX) {
            boolean bspread = redMask.isBespread();
            if (bspread) {
                mOpaqueMasks.clear();
            } else {
                FpUtils.findFirst(mOpaqueMasks, MaskMatchPredicate.MATCHER).ifPresent(souse -> {
                    removeOpaqueMask(souse);
                });
            }
            mDrawer = drawer;
            MUTEX.notify();
        }
        synchronized (MUTEX) {
            if (redMask.isBespread()) {
                mRestartDrawers.clear();
                mRestartDrawers.add(drawer);
            } else {
                for (int i = 0; i < mRestartDrawers.size(); ++i) {
                    AppendMaskDrawer element = mRestartDrawers.get(i);
                    if (element.getRedMask().isBespread()) {
                        // Decrementing i keeps the index on the element that slid into the removed
                        // slot.
                        mRestartDrawers.remove(element);
                        --i;
                    }
                }
                mRestartDrawers.add(drawer);
            }
        }
    }

    /**
     * The fade-out drawer never re-adds its mask to mOpaqueMasks. Restart drawers are matched by
     * reference, not by equals.
     */
    public void removeMask(RedMask redMask) {
        forceEndAnimating();
        synchronized (MUTEX) {
            mOpaqueMasks.remove(redMask);
        }
        AppendMaskDrawer drawer = new AppendMaskDrawer(redMask, false);
        drawer.setEndListener(mEndListener);
        synchronized (MUTEX) {
            mDrawer = drawer;
            MUTEX.notify();
        }
        synchronized (MUTEX) {
            for (int i = 0; i < mRestartDrawers.size(); ++i) {
                AppendMaskDrawer element = mRestartDrawers.get(i);
                if (element.getRedMask() == redMask) {
                    mRestartDrawers.remove(element);
                    --i;
                }
            }
        }
    }

    public void restart() {
        start();
    }

    public void setScaleMatrix(@NonNull Matrix scaleMatrix) {
        mScaleMatrix = scaleMatrix;
    }

    public void start() {
        mIsRunning = true;
        drawThread = new DrawThread();
        drawThread.start();
    }

    /**
     * The interrupt wakes a thread blocked in MUTEX.wait, so it sees mIsRunning false and exits.
     * mRestartDrawers is kept for the next start.
     */
    public void stop() {
        mIsRunning = false;
        drawThread.interrupt();
        drawThread = null;
        synchronized (MUTEX) {
            mOpaqueMasks.clear();
        }
    }

    /**
     * With both lists cleared, the mask is appended without animation. It becomes the only restart
     * drawer and, after its first draw, the only opaque mask.
     */
    public void unionToOneMask(RedMask redMask) {
        synchronized (MUTEX) {
            mRestartDrawers.clear();
            mOpaqueMasks.clear();
        }
        appendMask(redMask, false);
    }

    public class DrawThread extends Thread {
        private boolean isFirstFrame = true;

        private DrawThread() {
        }

        @Override
        public void run() {
            super.run();


            while (mIsRunning) {
                // Each new thread repaints every restart drawer once over the current opaque
                // masks, so a recreated surface shows them again.
                if (isFirstFrame) {
                    synchronized (MUTEX) {
                        for (int i = 0; i < mRestartDrawers.size(); i++) {
                            AppendMaskDrawer drawer = mRestartDrawers.get(i);
                            List<RedMask> cp = new ArrayList<>(mOpaqueMasks);
                            drawer.draw(mSurfaceHolder, mScaleMatrix, cp);
                        }
                    }
                    isFirstFrame = false;
                }
                synchronized (MUTEX) {
                    // mDrawer is read before waiting, so a wake-up draws nothing on that pass and
                    // the next pass picks up the new drawer. Drawing, including its 16 ms wait,
                    // happens while MUTEX is held, so callers block for that frame.
                    AppendMaskDrawer drawer = mDrawer;
                    if (drawer == null) {
                        try {
                            MUTEX.wait();
                        } catch (InterruptedException e) { // interrupted -> loop again even if drawer == null
                            // maybe from stop()
                            e.printStackTrace();
                        }
                    }
                    if (drawer != null) {
                        List<RedMask> cp = new ArrayList<>(mOpaqueMasks);
                        drawer.draw(mSurfaceHolder, mScaleMatrix, cp);
                    }
                }
            }
        }
    }
}
