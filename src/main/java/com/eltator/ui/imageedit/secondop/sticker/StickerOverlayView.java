package com.eltator.ui.imageedit.secondop.sticker;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.eltator.ui.imageedit.widget.RenderOverlayFrameLayout;

/**
 * The sticker tool's overlay over the picture: while a chosen sticker downloads it shows how far
 * the download is, across the middle of the editing area; the picture stays usable underneath.
 */
public class StickerOverlayView extends RenderOverlayFrameLayout {

    private ProgressBar mProgressBar;

    public StickerOverlayView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void init() {
        super.init();
        mProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        mProgressBar.setVisibility(View.GONE);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(mProgressBar, params);
    }

    public void showDownloadProgress(int percent) {
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(percent);
    }

    public void hideDownloadProgress() {
        mProgressBar.setVisibility(View.GONE);
    }
}
