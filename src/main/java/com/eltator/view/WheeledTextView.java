/*
 * Overloads setText(String) so that a changed value slides up from one view height below into
 * place over 300 ms.
 */
package com.eltator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A counter whose new value rolls in from below when it changes.
 */
public class WheeledTextView extends AppCompatTextView {

    public WheeledTextView(Context context) {
        super(context);
    }

    public WheeledTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text) {
        boolean changed = !String.valueOf(getText()).equals(text);
        super.setText(text);
        // Skipped while height is 0 (before layout), so a value set before measuring appears
        // without rolling.
        if (changed && getHeight() > 0) {
            TranslateAnimation roll = new TranslateAnimation(0, 0, getHeight(), 0);
            roll.setDuration(300);
            startAnimation(roll);
        }
    }
}
