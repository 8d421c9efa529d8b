package com.eltator.ui.imageedit.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eltator.R;
import com.eltator.ui.imageedit.IImageEditView;

/**
 * A tool's overlay over the picture with a compare button: held down, the picture shows as it was
 * before the tool (IImageEditView.doCompare).
 * Written by the editor's menus part (its tools need it); the editor part owns this package.
 */
public class ComparableOverlayLayout extends FrameLayout {

    private final TextView mCompareButton;
    private IImageEditView mImageEditView;

    @SuppressLint("ClickableViewAccessibility")
    public ComparableOverlayLayout(Context context) {
        super(context);
        mCompareButton = new TextView(context);
        mCompareButton.setText(R.string.home_preview_compare);
        mCompareButton.setVisibility(View.GONE);
        mCompareButton.setOnTouchListener((v, event) -> {
            if (mImageEditView != null) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    mImageEditView.doCompare(true);
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    mImageEditView.doCompare(false);
                }
            }
            return true;
        });
        addView(mCompareButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void setup(IImageEditView imageEditView) {
        mImageEditView = imageEditView;
    }

    public void showCompareButton(boolean show) {
        mCompareButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
