/*
 * Filter operation over the whole snapshot, covering every character plus the background image
 * when there is one.
 */
package com.eltator.ui.imageedit.secondop.filter.realop;

import android.content.Context;

import com.telmetor.baseframework.function.FpUtils;
import com.eltator.model.imageedit.ResourcesModel;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.secondop.filter.AbsFilterOp;

import java.util.ArrayList;
import java.util.List;

public class RealGlobalFilterOp extends RealFilterOp {

    public RealGlobalFilterOp(Context mContext, ResourcesModel.ResourceItem mResourceItem, ImageEditRecord currentEditRecord, int value) {
        super(mContext, mResourceItem, currentEditRecord, value);
    }

    /**
     * Builds the item from the character's content, mask and matrix as they are when this runs,
     * whereas RealCharacterFilterOp uses content captured at construction.
     */
    public static AbsFilterOp.StylizeCharacterItem createCharacterItem(ResourcesModel.ResourceItem resourceItem, ImageEditRecord.Character character) {
        return new AbsFilterOp.StylizeCharacterItem(resourceItem, character.getId(), character.getContentCache(), character.getMaskCache(), character.getPositionMatrix());
    }

    @Override
    public List<AbsFilterOp.StylizeItem> createStylizeItems(ResourcesModel.ResourceItem resourceItem) {
        // Characters come first, in the snapshot's order, and the background is added last when
        // present. For example, two characters and a background give three items, so init starts
        // three render threads and three filters are requested.
        List<AbsFilterOp.StylizeItem> result = new ArrayList<>(FpUtils.map(mOldRecord.getCharacters(), character -> createCharacterItem(resourceItem, character)));

        if (mOldRecord.getBackgroundImage() != null) {
            result.add(new AbsFilterOp.StylizeBackgroundItem(resourceItem, mOldRecord.getBackgroundImage(), mOldRecord.getBgMatrix()));
        }

        return result;
    }
}
