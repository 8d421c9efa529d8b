/*
 * Callback that carries the fusion switch value after it changes.
 */
package com.eltator.ui.imageedit.secondop.fusion;

public interface OnFusionStateChangedListener{
    void onFusionStateChanged(boolean isOn);
}
