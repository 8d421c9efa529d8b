/*
 * Lets a blend step go ahead only when the last and newer blend records both exist and have the
 * same background width and height; the finish record is not consulted.
 */
package com.eltator.ui.imageedit.secondop.blend.condition;

import com.eltator.ui.imageedit.cache.ImageEditRecord;

public class BgChangedCondition implements IBlendCondition {
    @Override
    public boolean canDo(ImageEditRecord lastBlendRecord, ImageEditRecord finishRecord, ImageEditRecord newerBlendRecord) {
        // A null record on either side leaves nothing to compare, so the check fails instead of
        // throwing.
        if (lastBlendRecord == null) return false;

        if (newerBlendRecord == null) return false;
        // only when the background size has stayed the same
        return lastBlendRecord.getBgWidth() == newerBlendRecord.getBgWidth()
                && lastBlendRecord.getBgHeight() == newerBlendRecord.getBgHeight();
    }
}
