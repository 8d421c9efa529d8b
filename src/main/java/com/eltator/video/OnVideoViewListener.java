package com.eltator.video;

import android.view.View;

/**
 * Taps on a work's card: a click, and a long press whose return value says it was handled.
 */
public interface OnVideoViewListener {
    void OnClickListener(View view);

    boolean OnLongClickListener(View view);
}
