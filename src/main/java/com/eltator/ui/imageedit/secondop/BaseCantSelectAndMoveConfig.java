package com.eltator.ui.imageedit.secondop;

import com.eltator.ui.imageedit.Paster;
import com.eltator.ui.imageedit.widget.DraggablePasterContainer;

/**
 * For tools on the whole picture or its background: no paster can be selected or moved while they
 * are open.
 */
public class BaseCantSelectAndMoveConfig implements DraggablePasterContainer.TouchConfig {
    @Override
    public boolean canSelectPaster(Paster paster) {
        return false;
    }

    @Override
    public boolean canMovePaster(Paster paster) {
        return false;
    }
}
