/*
 * Exposes a native call that writes bounds for a native pointer into a caller-supplied Rect.
 */
package com.eltator.ui.imageedit.util;

import android.graphics.Rect;

public class BoundFetcher {

    public native void nativeBoundGet(long ptr, Rect result);
}
