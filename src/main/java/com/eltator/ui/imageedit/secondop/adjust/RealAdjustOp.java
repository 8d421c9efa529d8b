/*
 * Runs GPU adjustments over a list of render units, with one RenderThread per unit. Each thread is
 * started at construction with ARGB_8888 output and reports through a listener that knows its
 * index. onValueChanged stores the new value on a fresh GPUAdjustValue copy. It then starts every
 * thread at once if all are idle, or, for interactive changes, keeps a single pending action to
 * run when the current batch finishes. Results collect in mResultRenderUnits until every slot is
 * filled. Then the change listener gets a copy of the list, the slots are cleared and the pending
 * action runs. onQuit stops all threads.
 */
package com.eltator.ui.imageedit.secondop.adjust;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.telmetor.baseframework.function.FpUtils;
import com.telmetor.baseframework.function.Pair;
import com.telmetor.baseframework.utils.VersaExecutor;
import com.eltator.ui.workspce.gpurender.GPUAdjustValue;
import com.eltator.ui.workspce.gpurender.GpuRenderResult;
import com.eltator.ui.workspce.gpurender.OnGpuRenderResultListener;
import com.eltator.ui.workspce.gpurender.RenderThread;
import com.eltator.ui.workspce.gpurender.RenderUnit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RealAdjustOp {
    private Runnable mRunAfterBitmapsChange;
    private List<RenderUnit> mRenderUnits;
    private List<RenderThread> mRenderThreads;
    /**
     * Replaced on every change. runRenderThreads passes whatever instance is current at the moment
     * it runs.
     */
    public GPUAdjustValue mAdjustValue;

    public void setBitmapChangeListener(AdjustOpView.RenderUnitChangeListener bitmapChangeListener) {
        this.mRenderUnitChangeListener = bitmapChangeListener;
    }

    private AdjustOpView.RenderUnitChangeListener mRenderUnitChangeListener;
    public RealAdjustOp(Context context, List<RenderUnit> renderUnits) {
        mRenderUnits = renderUnits;
        mAdjustValue = new GPUAdjustValue();
        // Holds one result slot per unit, and slot i is filled by the listener created with index
        // i.
        mResultRenderUnits = new RenderUnit[mRenderUnits.size()];
        mRenderThreads = new ArrayList<>();
        for (int i = 0; i < mRenderUnits.size(); i++) {
            RenderThread thread = new RenderThread("Adjust" + i, context, mRenderUnits.get(i), mAdjustValue, new GpuRenderResultListener(i));
            thread.setBitmapConfig(Bitmap.Config.ARGB_8888);
            thread.start();
            mRenderThreads.add(thread);
        }
    }

    public void onQuit() {
        FpUtils.forEach(mRenderThreads, RenderThread::quit);
    }

    public void onValueChanged(int adjustCode, int value, boolean isInteractive) {
        // work on a fresh copy instead of mutating the shared adjust value
        mAdjustValue = mAdjustValue.copy();
        // The change is stored on the copy, so threads handed the previous object keep their own
        // snapshot.
        mAdjustValue.save(adjustCode, value);
        Runnable runnable = () -> runRenderThreads();
        // This lock is the same class object the result listener uses. The idle check and the
        // pending assignment therefore cannot interleave with a batch completing.
        synchronized (GpuRenderResultListener.class) {
            // If any thread is still working, a non-interactive change only updates mAdjustValue
            // and schedules nothing of its own.
            if (FpUtils.all(mRenderThreads, RealAdjustOp::isThreadIdle)) {
                runnable.run();
            } else if (isInteractive) {
                if (mAdjustValue.isAdjusted()) {
                    // Only the latest pending action is kept. Because it reads mAdjustValue when
                    // it runs, it renders the newest value.
                    mRunAfterBitmapsChange = runnable;
                } else {
                    // Once the value is back to unadjusted, the pending action reports the
                    // original units on the UI thread instead of rendering.
                    mRunAfterBitmapsChange = () -> notifyRenderUnitChangeOnUiThread();
                }
            }
        }
    }

    public class GpuRenderResultListener implements OnGpuRenderResultListener {
        private int index;

        public GpuRenderResultListener(int index) {
            this.index = index;
        }

        @Override
        public void onRenderResult(GpuRenderResult result) {
            // render type 0: bitmap, 1: dynamic sticker file
            if(result.getRenderUnit().getRenderType() == 0){
                if(mResultRenderUnits[index] == null) {
                    // The first result of a batch is copied into a mutable ARGB_8888 bitmap.
                    // Further results for the same slot before the batch completes are drawn over
                    // it.
                    mResultRenderUnits[index] = RenderUnit.fromBitmap(result.getBitmap().copy(Bitmap.Config.ARGB_8888, true));
                }else{
                    Canvas canvas = new Canvas(mResultRenderUnits[index].getBitmap());
                    canvas.drawBitmap(result.getBitmap(), 0, 0, null);
                }
            }else if(result.getRenderUnit().getRenderType() == 1){
                mResultRenderUnits[index] = result.getRenderUnit();
            }
            synchronized (GpuRenderResultListener.class) {
                // A batch is complete only when every slot is filled. With 3 units and 2 reports,
                // nothing happens yet.
                if (FpUtils.all(Arrays.asList(mResultRenderUnits), renderUnit -> renderUnit != null)) {
                    if (mRenderUnitChangeListener != null) {
                        // The listener gets a separate list, so clearing the slots afterwards does
                        // not change what it received.
                        List<RenderUnit> renderUnits = new ArrayList<>(Arrays.asList(mResultRenderUnits));
                        mRenderUnitChangeListener.onRenderUnitChange(renderUnits);
                    }
                    for (int i = 0; i < mResultRenderUnits.length; i++) {
                        mResultRenderUnits[i] = null;
                    }
                    if (mRunAfterBitmapsChange != null) {
                        Runnable pending = mRunAfterBitmapsChange;
                        // The field is cleared before the action runs, so the action can schedule
                        // a new one.
                        mRunAfterBitmapsChange = null;
                        pending.run();
                    }
                }
            }
        }
    }

    private RenderUnit[] mResultRenderUnits;

    public static boolean isThreadIdle(RenderThread thread) {
        return !thread.isWorking();
    }

    public boolean hasDynamicSticker() {
        if (mRenderUnits == null) return false;
        return FpUtils.has(mRenderUnits, RealAdjustOp::isDynamicSticker);
    }

    public static boolean isDynamicSticker(RenderUnit renderUnit) {
        return renderUnit.getRenderType() == 1;
    }

    private void notifyRenderUnitChange() {
        // Passes the original input units, not the rendered results.
        mRenderUnitChangeListener.onRenderUnitChange(mRenderUnits);
    }

    private void notifyRenderUnitChangeOnUiThread() {
        VersaExecutor.uiThread().execute(() -> notifyRenderUnitChange());
    }

    private void runRenderThreads() {
        // Pairs thread i with unit i, the same pairing used at construction.
        FpUtils.forEach(FpUtils.zip(mRenderThreads, mRenderUnits), pair -> {
            applyRenderUnitPair(pair);
        });
    }

    private void applyRenderUnitPair(Pair<RenderThread, RenderUnit> pair) {
        // Bitmap units are re-rendered from their source bitmap with the current value, while
        // dynamic stickers receive only the value.
        if (pair.second.getRenderType() == 0) {
            pair.first.updateForBlur(pair.second.getBitmap(), mAdjustValue);
        }else if(pair.second.getRenderType() == 1){
            pair.first.updateForDynamicSticker(mAdjustValue);
        }
    }

    public String getAdjustValue(){
        return mAdjustValue.toString();
    }
}
