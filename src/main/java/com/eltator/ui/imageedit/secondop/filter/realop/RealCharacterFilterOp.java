/*
 * Filter operation for a single character that always produces exactly one stylize item from the
 * character's id, content, mask and position matrix.
 */
package com.eltator.ui.imageedit.secondop.filter.realop;

import android.content.Context;

import com.eltator.model.imageedit.ResourcesModel;
import com.eltator.ui.imageedit.cache.ImageCache;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.secondop.filter.AbsFilterOp;

import java.util.ArrayList;
import java.util.List;

public class RealCharacterFilterOp extends RealFilterOp {

    private ImageEditRecord.Character mCharacter;
    private ImageCache mOriginCharacterContent;

    public RealCharacterFilterOp(Context mContext, ResourcesModel.ResourceItem mResourceItem, ImageEditRecord currentEditRecord, ImageEditRecord.Character character, int value) {
        super(mContext, mResourceItem, currentEditRecord, value);
        mCharacter = character;
        // The content cache is read once here, so createStylizeItems uses this cache even if the
        // character's content is replaced later.
        mOriginCharacterContent = character.getContentCache();
    }

    @Override
    public List<AbsFilterOp.StylizeItem> createStylizeItems(ResourcesModel.ResourceItem resourceItem) {
        List<AbsFilterOp.StylizeItem> result = new ArrayList<>();

        // Unlike the content, the mask and position matrix are read when this runs, which happens
        // during init.
        result.add(new AbsFilterOp.StylizeCharacterItem(resourceItem, mCharacter.getId(), mOriginCharacterContent, mCharacter.getMaskCache(), mCharacter.getPositionMatrix()));

        return result;
    }
}
