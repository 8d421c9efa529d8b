/*
 * Image view that darkens while pressed: a shared touch listener applies a colour filter on down
 * and clears it on up or cancel.
 */
package com.eltator.view;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ClickImageView extends ImageView {

    /**
     * Static and shared by every instance; it casts its view to ImageView, so it must only be set
     * on image views.
     */
    public static final OnTouchListener VIEW_TOUCH_DARK = new OnTouchListener() {
        // Colour matrix that keeps each channel and adds -80 to red, green and blue while leaving
        // alpha unchanged; a red of 200 becomes 120, and results below 0 clamp to 0.
        public final float[] BT_SELECTED_DARK = new float[]{1, 0, 0, 0, -80,
                0, 1, 0, 0, -80,
                0, 0, 1, 0, -80,
                0, 0, 0, 1, 0};

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ((ImageView) v).setColorFilter(new ColorMatrixColorFilter(BT_SELECTED_DARK));
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                ((ImageView) v).clearColorFilter();
            }
            // Returning false lets the view's own touch handling, and so its clicks, still run.
            return false;
        }
    };

    public ClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(VIEW_TOUCH_DARK);
    }
}
