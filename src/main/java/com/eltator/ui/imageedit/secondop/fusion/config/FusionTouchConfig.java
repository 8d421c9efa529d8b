/*
 * Touch rules for the draggable paster container while fusion settings are open.
 */
package com.eltator.ui.imageedit.secondop.fusion.config;

import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.Paster;
import com.eltator.ui.imageedit.widget.DraggablePasterContainer;

public class FusionTouchConfig implements DraggablePasterContainer.TouchConfig {
    private IImageEditView imageEditView;

    public FusionTouchConfig(IImageEditView view) {
        imageEditView = view;
    }

    /**
     * -1 means not yet counted; the count is taken once, when first needed, and never refreshed,
     * so pasters added later are not seen.
     */
    private int mFusionPasters = -1;

    private void checkFusionPasters() {
        if(mFusionPasters < 0) {
            mFusionPasters = 0;
            for(Paster paster : imageEditView.getImageEditRecord().getPasters()) {
                if(paster.canFusion()) {
                    mFusionPasters++;
                }
            }
        }
    }

    @Override
    public boolean canSelectPaster(Paster paster) {
        // Only fusable pasters with a negative blend type can be selected.
        return paster.canFusion() && paster.getBlendType() < 0;
    }

    @Override
    public boolean canClickBackground() {
        checkFusionPasters();

        // Background taps are allowed only when at least two pasters can fuse.
        return mFusionPasters >= 2;
    }
}
