/*
 * A yes-or-no test over three edit records that decides whether a blend step may proceed.
 */
package com.eltator.ui.imageedit.secondop.blend.condition;

import com.eltator.ui.imageedit.cache.ImageEditRecord;

public interface IBlendCondition {
    boolean canDo(ImageEditRecord lastBlendRecord, ImageEditRecord finishRecord, ImageEditRecord newerBlendRecord);
}
