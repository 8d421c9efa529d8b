/*
 * Runs queued tasks one at a time: done() runs on a background executor, then afterDone() runs on
 * the UI thread, and then the waiting task starts, if there is one. Only one task can wait at a
 * time.
 */
package com.eltator.ui.imageedit.secondop.filter.queue;

import com.telmetor.baseframework.utils.VersaExecutor;

public class FilterAlphaQueue {

    public interface AfterDoneListener {
        void done();

        void afterDone();
    }

    /**
     * The task that is running now. A null value means the queue is idle, so the next addTask
     * starts at once.
     */
    private AfterDoneListener mNowListener;

    private AfterDoneListener mNextListener;

    private void doTask() {
        VersaExecutor.background().execute(new Runnable() {
            @Override
            public void run() {
                mNowListener.done();

                VersaExecutor.uiThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        mNowListener.afterDone();
                        if (mNextListener != null) {
                            mNowListener = mNextListener;
                            mNextListener = null;
                            doTask();
                        } else {
                            mNowListener = null;
                        }
                    }
                });
            }
        });
    }

    public void addTask(AfterDoneListener afterDoneListener) {
        if (afterDoneListener == null) {
            return;
        }
        if (mNowListener == null) {
            mNowListener = afterDoneListener;
            doTask();
        } else {
            // A task that was already waiting is replaced, so only the most recent task added
            // during a run is executed.
            mNextListener = afterDoneListener;
        }
    }
}
