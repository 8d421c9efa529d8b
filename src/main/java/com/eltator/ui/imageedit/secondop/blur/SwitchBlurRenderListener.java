/*
 * Callback receiving the chosen BlurItem and a changeAdjustViewHolder flag.
 */
package com.eltator.ui.imageedit.secondop.blur;

public interface SwitchBlurRenderListener {

    void onSwitchBlurRender(BlurItem blurItem, boolean changeAdjustViewHolder);
}
