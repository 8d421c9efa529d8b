/*
 * Cycles through a list of strings, showing each for INTERVAL_MS by posting mNext on the view's
 * own message queue, and mNext reposts itself after each step. setTextContent resets to the first
 * string, startTextScroll and stopTextScroll set mScrolling and post or remove the runnable, and
 * attaching reposts it while scrolling is on.
 */
package com.eltator.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-line hint that shows its texts in turn, a new one every few seconds while scrolling is
 * on.
 */
public class ScrollTextView extends AppCompatTextView {

    private static final long INTERVAL_MS = 3000;

    private final List<String> mTexts = new ArrayList<>();
    private int mIndex;
    private boolean mScrolling;

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            if (mTexts.isEmpty()) {
                return;
            }
            // Wraps around: with three texts the index goes 0, 1, 2, 0.
            mIndex = (mIndex + 1) % mTexts.size();
            setText(mTexts.get(mIndex));
            postDelayed(this, INTERVAL_MS);
        }
    };

    public ScrollTextView(Context context) {
        super(context);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextContent(List<String> texts) {
        mTexts.clear();
        if (texts != null) {
            mTexts.addAll(texts);
        }
        mIndex = 0;
        setText(mTexts.isEmpty() ? "" : mTexts.get(0));
        if (mScrolling) {
            startTextScroll();
        }
    }

    public void startTextScroll() {
        // Removing first keeps a single pending step, so repeated starts do not speed up the
        // cycle.
        removeCallbacks(mNext);
        mScrolling = true;
        // With zero or one text nothing is posted, as there is nothing to switch to.
        if (mTexts.size() > 1) {
            postDelayed(mNext, INTERVAL_MS);
        }
    }

    public void stopTextScroll() {
        mScrolling = false;
        removeCallbacks(mNext);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mNext);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mScrolling) {
            startTextScroll();
        }
    }
}
