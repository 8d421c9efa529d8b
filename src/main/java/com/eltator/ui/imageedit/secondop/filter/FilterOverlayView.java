package com.eltator.ui.imageedit.secondop.filter;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The layer a filter or adjust tool lays over the picture: while a render runs it shows a loading
 * spinner. Written ahead of the tools' part with the member the adjust panel calls.
 */
public class FilterOverlayView extends FrameLayout {

    private final ProgressBar mLoading;

    public FilterOverlayView(Context context) {
        super(context);
        mLoading = new ProgressBar(context);
        mLoading.setVisibility(GONE);
        addView(mLoading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void startLoading() {
        mLoading.setVisibility(VISIBLE);
    }
}
