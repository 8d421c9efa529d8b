/*
 * Touch policy for the repair tool that refuses every paster selection and every background click
 * on the draggable container.
 */
package com.eltator.ui.imageedit.secondop.repair;

import com.eltator.ui.imageedit.Paster;
import com.eltator.ui.imageedit.widget.DraggablePasterContainer;

public class RepairOpTouchConfig implements DraggablePasterContainer.TouchConfig {
    @Override
    public boolean canSelectPaster(Paster paster) {
        return false;
    }

    @Override
    public boolean canClickBackground() {
        return false;
    }
}
