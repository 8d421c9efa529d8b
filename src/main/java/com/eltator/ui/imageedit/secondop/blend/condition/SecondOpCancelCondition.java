/*
 * Returns true only when the last blend record and the finish record are the very same object,
 * compared by identity rather than equals. A null in either gives false, and the newer record is
 * ignored.
 */
package com.eltator.ui.imageedit.secondop.blend.condition;

import com.eltator.ui.imageedit.cache.ImageEditRecord;

public class SecondOpCancelCondition implements IBlendCondition {
    @Override
    public boolean canDo(ImageEditRecord lastBlendRecord, ImageEditRecord finishRecord, ImageEditRecord newerBlendRecord) {
        if (lastBlendRecord == null || finishRecord == null) return false;
        if (lastBlendRecord == finishRecord) return true;
        return false;
    }
}
