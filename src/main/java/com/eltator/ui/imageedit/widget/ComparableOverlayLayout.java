package com.eltator.ui.imageedit.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eltator.ui.imageedit.IImageEditView;

/**
 * A tool's layer over the picture with a compare button: while the button is held the edit view
 * shows the picture before the tool (IImageEditView.doCompare). Written ahead of the tools' part
 * with the members the beauty tool calls.
 */
public class ComparableOverlayLayout extends FrameLayout {

    private final TextView mCompareButton;
    private IImageEditView mImageEditView;

    @SuppressLint("ClickableViewAccessibility")
    public ComparableOverlayLayout(Context context) {
        super(context);
        mCompareButton = new TextView(context);
        mCompareButton.setText("A/B");
        mCompareButton.setTextColor(0xffffffff);
        mCompareButton.setBackgroundColor(0x99000000);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        mCompareButton.setPadding(pad, pad, pad, pad);
        mCompareButton.setVisibility(GONE);
        mCompareButton.setOnTouchListener((v, event) -> {
            if (mImageEditView != null) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    mImageEditView.doCompare(true);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    mImageEditView.doCompare(false);
                }
            }
            return true;
        });
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM);
        params.setMargins(pad, pad, pad, pad);
        addView(mCompareButton, params);
    }

    public void setup(IImageEditView imageEditView) {
        mImageEditView = imageEditView;
    }

    public void showCompareButton(boolean show) {
        mCompareButton.setVisibility(show ? VISIBLE : GONE);
    }
}
