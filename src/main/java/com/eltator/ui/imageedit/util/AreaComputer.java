/*
 * Exposes a native call returning an area as a double for a native pointer.
 */
package com.eltator.ui.imageedit.util;

public class AreaComputer {
    public native double nativeCalculateArea(long triPtr);
}
