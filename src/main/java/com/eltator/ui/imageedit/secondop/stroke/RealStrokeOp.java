/*
 * Runs stroke rendering tasks one at a time on a background executor and delivers their results on
 * the UI thread. Callers enqueue tasks through addTask. runTask takes only the newest queued task,
 * discards the older ones, and starts it when none is running. The task reports back through the
 * StrokeTaskCallback methods. Each of these applies the bitmaps to the bean, notifies the
 * listener, clears the running flag and then calls runTask again, so a task queued meanwhile
 * starts next. onQuit drops pending work and resets the flag.
 */
package com.eltator.ui.imageedit.secondop.stroke;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.telmetor.baseframework.utils.VersaExecutor;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

public class RealStrokeOp implements StrokeTaskCallback {

    private LinkedBlockingDeque<Runnable> mTasksQueue = new LinkedBlockingDeque<>();
    private AtomicBoolean isTaskRunning = new AtomicBoolean(false);

    private RealStrokeOpListener listener;

    private void runTask() {

        // Only the last enqueued task survives. For example, if three changes arrive while one
        // task runs, the next pass starts the third and clears the first two, so intermediate
        // values are never rendered.
        if (!isTaskRunning.get() && mTasksQueue.peekLast() != null) {
            isTaskRunning.set(true);
            Runnable runnable = mTasksQueue.pollLast();
            mTasksQueue.clear();
            VersaExecutor.background().execute(runnable);
        }
    }

    public void addStrokeColorTask(IStrokeBean editingStroke, StrokeStyleOpValue strokeStyleOpValue, boolean dragFinish) {
        addTask(new StrokeColorTask(editingStroke, strokeStyleOpValue, dragFinish, this));
    }


    public void addStrokeWidthTask(IStrokeBean editingStroke, StrokeStyleOpValue strokeStyleOpValue) {
        addTask(new StrokeTask(editingStroke, strokeStyleOpValue, this));
    }


    /**
     * A LinkedBlockingDeque has no capacity bound here, so putLast does not wait in practice; each
     * call then tries to start work at once.
     */
    public void addTask(Runnable runnable) {
        try {
            mTasksQueue.putLast(runnable);
            runTask();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only pending tasks are dropped; a task already handed to the executor still runs and posts
     * its callback.
     */
    public void onQuit() {
        isTaskRunning.set(false);
        mTasksQueue.clear();
    }


    /**
     * The bitmaps are assigned before the listener runs, so the listener sees the new content. The
     * flag is cleared only afterwards, and then the queue is drained.
     */
    @Override
    public void onStrokeColorSuccess(IStrokeBean editingStroke, Bitmap strokeContentBitmap, Bitmap strokeMaskBitmap, boolean dragFinish) {
        VersaExecutor.uiThread().execute(new Runnable() {
            @Override
            public void run() {
                editingStroke.setContentBitmap(strokeContentBitmap);
                editingStroke.setMaskBitmap(strokeMaskBitmap);
                if (null != listener) {
                    listener.onStrokeColorSuccess(true, editingStroke, dragFinish);
                }
                isTaskRunning.set(false);
                runTask();
            }
        });
    }

    /**
     * Leaves the bean's bitmaps untouched and only tells the listener. The queue still advances,
     * so a failure does not stall later tasks.
     */
    @Override
    public void onStrokeFail(IStrokeBean editingStroke, String failMessage) {
        VersaExecutor.uiThread().execute(new Runnable() {
            @Override
            public void run() {
                if (null != listener) {
                    listener.onStrokeFail();
                }
                isTaskRunning.set(false);
                runTask();
            }
        });
    }


    public interface RealStrokeOpListener {

        public void onStrokeColorSuccess(boolean isChangeStrokeWidth, IStrokeBean renderBean, boolean dragFinish);

        public void onStrokeWidthChangeSuccess(boolean isChangeStrokeWidth, IStrokeBean renderBean, float excursionLeft, float excursionTop);

        public void onStrokeFail();


    }

    /**
     * Unlike the colour path, this also replaces the position matrix and passes the content
     * offsets on to the width-change listener.
     */
    @Override
    public void onStrokeSuccess(
            final IStrokeBean editingStroke,
            final Bitmap strokeContentBitmap,
            final Bitmap strokeMaskBitmap,
            final float excursionLeft,
            final float excursionTop,
            final Matrix strokePositionMatrix) {

        VersaExecutor.uiThread().execute(new Runnable() {
            @Override
            public void run() {
                editingStroke.setPositionMatrix(strokePositionMatrix);
                editingStroke.setContentBitmap(strokeContentBitmap);
                editingStroke.setMaskBitmap(strokeMaskBitmap);
                if (null != listener) {
                    listener.onStrokeWidthChangeSuccess(true, editingStroke, excursionLeft, excursionTop);
                }
                isTaskRunning.set(false);
                runTask();
            }
        });
    }


    public void setRealStrokeListener(RealStrokeOpListener listener) {
        this.listener = listener;
    }
}
