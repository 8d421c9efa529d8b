package com.eltator.ui.imageedit.secondop.stroke;

import com.eltator.ui.imageedit.Paster;
import com.eltator.ui.imageedit.widget.DraggablePasterContainer;

/**
 * While the stroke tool is open only layers that can take a stroke are selected, and a tap on the
 * background does nothing.
 */
public class StrokeSyleOpTouchConfig implements DraggablePasterContainer.TouchConfig {

    @Override
    public boolean canSelectPaster(Paster paster) {
        return paster instanceof IStrokeBean && ((IStrokeBean) paster).canStroke();
    }
}
