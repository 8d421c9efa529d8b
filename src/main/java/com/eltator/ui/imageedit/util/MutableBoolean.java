/*
 * Mutable boolean holder; every holder of one instance sees each change to value.
 */
package com.eltator.ui.imageedit.util;

public final class MutableBoolean {
    public boolean value;
    public MutableBoolean(boolean value) {
        this.value = value;
    }
}
