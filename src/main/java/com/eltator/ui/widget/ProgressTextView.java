/*
 * Shows a loading label with one, two or three trailing dots that cycle every 500 ms while the
 * view stays disabled. A background PointThread posts each update through
 * VersaExecutor.uiThreadHandler() and holds the view only weakly. startLoading replaces any
 * running thread, and endLoading, also called on detach, stops it and re-enables the view.
 */
package com.eltator.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;

import com.telmetor.baseframework.utils.VersaExecutor;

import java.lang.ref.WeakReference;

public class ProgressTextView extends AppCompatTextView {

    private String mText;
    private PointThread mPointThread;

    public ProgressTextView(Context context) {
        super(context);
    }

    public ProgressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void refreshPointNum(int num) {
        // Needs mText set, which startLoading does before it starts any thread.
        StringBuilder builder = new StringBuilder(mText);
        for (int i = 0; i < num; i++) {
            builder.append(".");
        }
        setText(builder.toString());
    }

    public void endLoading() {
        // Leaves the current text, dots included, as it is.
        setEnabled(true);
        if (mPointThread != null) {
            mPointThread.myStop();
            mPointThread = null;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        endLoading();
    }

    public void startLoading(@StringRes int resId) {
        if (mPointThread != null) {
            mPointThread.myStop();
            mPointThread = null;
        }
        mText = getContext().getString(resId);
        setText(mText);
        setEnabled(false);
        mPointThread = new PointThread(this);
        mPointThread.start();
    }

    public static class PointThread extends Thread {

        private boolean mStop = false;
        private WeakReference<ProgressTextView> mWeakRef;
        private int mPointNum = 0;

        public PointThread(ProgressTextView view) {
            mWeakRef = new WeakReference<>(view);
        }

        private void refreshDots(ProgressTextView view) {
            // Checked again when the posted update runs, so updates still queued after myStop add
            // no dots.
            if (mStop) {
                return;
            }
            // mPointNum 0, 1, 2 shows 1, 2, 3 dots and then wraps to 0, giving ".", "..", "...",
            // "." and so on.
            view.refreshPointNum(mPointNum + 1);
            mPointNum = (mPointNum + 1) % 3;
        }

        public void myStop() {
            mStop = true;
            this.interrupt();
        }

        @Override
        public void run() {
            // The first update is posted at once, then one every 500 ms. The interrupt from myStop
            // ends the sleep early and the thread returns.
            while (!mStop) {
                final ProgressTextView view = mWeakRef.get();
                if (view == null) {
                    return;
                }
                VersaExecutor.uiThreadHandler().post(() -> {
                    refreshDots(view);
                });
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

}
