/*
 * Sets touch rules for sticker editing: only sticker pasters can be selected, and taps on the
 * empty canvas are not handled.
 */
package com.eltator.ui.imageedit.secondop.sticker;

import com.eltator.ui.imageedit.Paster;
import com.eltator.ui.imageedit.cache.StickerDefault;
import com.eltator.ui.imageedit.widget.DraggablePasterContainer;

public class StickerOpTouchConfig implements DraggablePasterContainer.TouchConfig {


    @Override
    public boolean canSelectPaster(Paster paster) {
        if (paster instanceof StickerDefault) {
            return true;
        }
        return false;
    }
    @Override
    public boolean canClickBackground() {
        return false;
    }

}
