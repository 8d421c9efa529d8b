package com.eltator.ui.imageedit.secondop;

import com.eltator.ui.imageedit.Paster;
import com.eltator.ui.imageedit.widget.DraggablePasterContainer;

/**
 * Every handle, but a stable paster (one that stays where the photo has it) gets no copy handle.
 */
public class CanCopyAndAddExceptStableCorner implements DraggablePasterContainer.CornerConfig {
    @Override
    public boolean isAddCopyCorner(Paster paster) {
        return !paster.isStable();
    }
}
