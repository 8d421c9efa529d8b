/*
 * Advances the progress of a shared list of StylizedResult items on a background loop until isRun
 * is cleared. setProgressData replaces the list contents under the list's own lock. Each pass
 * copies the list and waits 100 ms when it is empty. Otherwise it raises each item below 950 by 5,
 * notifying the listener on this thread and pausing 3 ms after every step.
 */
package com.eltator.ui.home.tabs;

import android.os.SystemClock;

import com.eltator.model.StylizedResult;

import java.util.ArrayList;
import java.util.List;

public class UpdateProgressThread extends Thread {
    private List<StylizedResult> mProgressData = new ArrayList<>();
    /**
     * Volatile so that clearing it from another thread ends the loop at the start of the next
     * pass.
     */
    public volatile boolean isRun = true;
    public boolean isStart = false;
    private StylizedResult mStylizedResult;

    public interface onProgressListener {
        void onProgress(List<StylizedResult> mProgress);
    }
    private onProgressListener onProgressListener;

    public void setOnProgressListener(onProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    public void setProgressData(List<StylizedResult> progressData) {
        synchronized (mProgressData) {
            mProgressData.clear();
            if (progressData != null) {
                mProgressData.addAll(progressData);
            }
        }
    }

    @Override
    public void run() {
        if (isStart) return;
        synchronized (UpdateProgressThread.class) {
            if (isStart) return;
            isStart = true;
            while (isRun) {
                List<StylizedResult> snapshot;
                synchronized (mProgressData) {
                    // Copying under the lock lets setProgressData replace the contents during a
                    // pass; the items themselves are shared, so progress changes still show
                    // through the live list.
                    snapshot = new ArrayList<>(mProgressData);
                }
                if (snapshot.size() == 0) {
                    SystemClock.sleep(100);
                    continue;
                }
                int len = snapshot.size();
                for (int i = 0; i < len; i++) {
                    try {
                        mStylizedResult = snapshot.get(i);
                    } catch (Exception e) {
                    }
                    // Example: 945 becomes 950 and stops advancing; 948 becomes 953, which is over
                    // 950, so it is reset to a random value from 940 to 989 and may keep stepping.
                    // Values raised here stay below 990.
                    if (mStylizedResult != null && mStylizedResult.progress < 950 && mStylizedResult.progress < 1000) {
                        mStylizedResult.progress += 5;
                        if (mStylizedResult.progress > 950) {
                            mStylizedResult.progress = (int) (940 + Math.random() * 50);
                        }

                        if(onProgressListener != null) {
                            // The listener receives the list the thread holds, not the copy, and
                            // is called from this worker thread.
                            onProgressListener.onProgress(mProgressData);
                        }
                        SystemClock.sleep(3);
                    }
                }
            }
        }
    }
}
