/*
 * Applies filters to one cut-out character. The character and its content cache are kept when the
 * op is constructed, and each stylize item is built from that saved content, together with the
 * character's current mask and position. The category key comes from the character's segmentee
 * category. When filtering ends, only this character's fusion is refreshed.
 */
package com.eltator.ui.imageedit.secondop.filter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.eltator.model.imageedit.ResourcesModel;
import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.ImageEditContext;
import com.eltator.ui.imageedit.cache.ImageCache;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.secondop.MenuController;

import java.util.ArrayList;
import java.util.List;

public class CharacterFilterOp extends AbsFilterOp {

    private ImageEditRecord.Character mCharacter;

    /**
     * The content cache as it was when the op was created. Because stylize items are built from
     * it, a filter is applied to this saved content and not to the result of an earlier filter.
     */
    private ImageCache mOriginCharacterContent;

    public CharacterFilterOp(Context context, @Nullable ImageEditContext imageEditContext, String toolCode, IImageEditView imageEditView, MenuController menuController, ImageEditRecord.Character character) {
        super(context,imageEditContext, toolCode,imageEditView, menuController);
        this.mCharacter = character;
        mOriginCharacterContent = character.getContentCache();
    }

    @Override
    public String getCategoryKey() {
        return mCharacter.getSegmenteeCategory().getCategoryKey();
    }

    @Override
    public List<StylizeItem> createStylizeItems(ResourcesModel.ResourceItem resourceItem) {
        List<StylizeItem> stylizeItems = new ArrayList<>();
        // The list always holds exactly one item for this character, with the character's id so
        // the item applies to this character.
        stylizeItems.add(new StylizeCharacterItem(resourceItem, mCharacter.getId(), mOriginCharacterContent, mCharacter.getMaskCache(), mCharacter.getPositionMatrix()));
        return stylizeItems;
    }

    @NonNull
    @Override
    public String getTargetLabel() {
        return mCharacter.getLabel();
    }

    @Override
    public void onFilterEnd() {
        super.onFilterEnd();
        mImageEditView.refreshFusion(mCharacter, false);
    }

    @Override
    public void resetImages() {
        // Characters are matched by index, so the current and old records must list the same
        // characters in the same order; if the current record has more characters than the old
        // one, get on the old list throws IndexOutOfBoundsException.
        for (int i = 0; i < currentEditRecord().getCharacters().size(); i++) {
            currentEditRecord().getCharacters().get(i).setContentCache(mOldRecord.getCharacters().get(i).getContentCache());
        }
    }
}
