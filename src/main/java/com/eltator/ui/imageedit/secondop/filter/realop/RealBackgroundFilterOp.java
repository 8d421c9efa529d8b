/*
 * Filter operation that targets only the snapshot record's background image, together with its
 * background matrix.
 */
package com.eltator.ui.imageedit.secondop.filter.realop;

import android.content.Context;

import com.eltator.model.imageedit.ResourcesModel;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.secondop.filter.AbsFilterOp;

import java.util.Collections;
import java.util.List;

public class RealBackgroundFilterOp extends RealFilterOp {

    public RealBackgroundFilterOp(Context mContext, ResourcesModel.ResourceItem mResourceItem, ImageEditRecord currentEditRecord, int value) {
        super(mContext, mResourceItem, currentEditRecord, value);
    }

    @Override
    public List<AbsFilterOp.StylizeItem> createStylizeItems(ResourcesModel.ResourceItem resourceItem) {
        // With no background the list is empty, so init starts no render threads and a later
        // filter run has no items to render.
        if (mOldRecord.getBackgroundImage() == null) {
            return Collections.emptyList();
        }
        return Collections.singletonList(new AbsFilterOp.StylizeBackgroundItem(resourceItem, mOldRecord.getBackgroundImage(), mOldRecord.getBgMatrix()));
    }
}
