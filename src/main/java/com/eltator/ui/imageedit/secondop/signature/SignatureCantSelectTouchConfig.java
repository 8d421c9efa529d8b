package com.eltator.ui.imageedit.secondop.signature;

import com.eltator.ui.imageedit.Paster;
import com.eltator.ui.imageedit.widget.DraggablePasterContainer;

/**
 * While the signature is written only the signature itself can be selected and moved.
 */
public class SignatureCantSelectTouchConfig implements DraggablePasterContainer.TouchConfig {
    @Override
    public boolean canSelectPaster(Paster paster) {
        return paster instanceof SignaturePaster;
    }

    @Override
    public boolean canMovePaster(Paster paster) {
        return paster instanceof SignaturePaster;
    }
}
