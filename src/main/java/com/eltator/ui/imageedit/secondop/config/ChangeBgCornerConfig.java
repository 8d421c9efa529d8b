package com.eltator.ui.imageedit.secondop.config;

import com.eltator.ui.imageedit.Paster;
import com.eltator.ui.imageedit.widget.DraggablePasterContainer;

/**
 * While the background is changed the pasters stay as they are: no delete or copy handle.
 */
public class ChangeBgCornerConfig implements DraggablePasterContainer.CornerConfig {
    @Override
    public boolean isAddDeleteCorner(Paster paster) {
        return false;
    }

    @Override
    public boolean isAddCopyCorner(Paster paster) {
        return false;
    }
}
