package com.eltator.ui.imageedit.util;

import android.view.MotionEvent;

/**
 * Lets a tool take the editor surface's touches before the surface handles them (true: taken).
 */
public interface ImageEditViewInterceptor {

    boolean onInterceptTouchEvent(MotionEvent event);
}
