package com.eltator.ui.imageedit.secondop.config;

import com.eltator.ui.imageedit.widget.DraggablePasterContainer;

/**
 * While the background is changed a tap on it does not leave the tool's selection.
 */
public class ChangeBgTouchConfig implements DraggablePasterContainer.TouchConfig {
    @Override
    public boolean canClickBackground() {
        return false;
    }
}
