/*
 * Applies a chosen filter to the whole picture, always starting from mOldRecord rather than the
 * current record. createStylizeItems turns that record into one stylize item for each character,
 * each sticker and the background. onFilterEnd refreshes every fusion. resetImages copies the
 * images of mOldRecord back into the current record. While this tool is open, the draggable
 * container's touch config is BaseCantSelectAndMoveConfig.
 */
package com.eltator.ui.imageedit.secondop.filter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.eltator.model.imageedit.ResourcesModel;
import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.ImageEditContext;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.cache.StickerDefault;
import com.eltator.ui.imageedit.secondop.BaseCantSelectAndMoveConfig;
import com.eltator.ui.imageedit.secondop.MenuController;
import com.eltator.ui.imageedit.secondop.filter.realop.RealGlobalFilterOp;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters the whole picture: every character, every sticker and the background.
 */
public class GlobalFilterOp extends AbsFilterOp {

    public GlobalFilterOp(Context context, @Nullable ImageEditContext imageEditContext, String toolCode, IImageEditView imageEditView, MenuController menuController) {
        super(context, imageEditContext, toolCode, imageEditView, menuController);
    }

    /**
     * Runs after super, so the touch config set here is the one left in place.
     */
    @Override
    public void setConerAndTouchConfig() {
        super.setConerAndTouchConfig();
        mImageEditView.setDraggableContainerTouchConfig(new BaseCantSelectAndMoveConfig());
    }

    @Override
    public String getCategoryKey() {
        return "0";
    }

    /**
     * Items come from mOldRecord, so each pick filters the unfiltered images instead of stacking
     * on the previous pick. The order is characters, then stickers, then the background, which is
     * added only when that record has one. A sticker's content cache is passed for both of its
     * image arguments.
     */
    @Override
    public List<StylizeItem> createStylizeItems(ResourcesModel.ResourceItem resourceItem) {
        List<StylizeItem> result = new ArrayList<>();
        for (ImageEditRecord.Character character : mOldRecord.getCharacters()) {
            result.add(RealGlobalFilterOp.createCharacterItem(resourceItem, character));
        }
        for (StickerDefault sticker : mOldRecord.getStickers()) {
            result.add(new StylizeStickerItem(resourceItem, sticker.getId(), sticker.getContentCache(), sticker.getContentCache(), sticker.getPositionMatrix()));
        }
        if (mOldRecord.getBackgroundImage() != null) {
            result.add(new StylizeBackgroundItem(resourceItem, mOldRecord.getBackgroundImage(), mOldRecord.getBgMatrix()));
        }
        return result;
    }

    @NonNull
    @Override
    public String getTargetLabel() {
        return globalLabel();
    }

    /**
     * After the base handling, all fusions are refreshed, since any part of the picture may have
     * changed.
     */
    @Override
    public void onFilterEnd() {
        super.onFilterEnd();
        mImageEditView.refreshAllFusions(true);
    }

    /**
     * Restores by index, so it relies on the current record holding the same characters and
     * stickers, in the same order, as mOldRecord. The background is restored even when the old one
     * is null.
     */
    @Override
    public void resetImages() {
        ImageEditRecord record = currentEditRecord();
        record.changeBackgroundImage(mOldRecord.getBackgroundImage());
        for (int i = 0; i < record.getCharacters().size(); i++) {
            record.getCharacters().get(i).setContentCache(mOldRecord.getCharacters().get(i).getContentCache());
        }
        for (int i = 0; i < record.getStickers().size(); i++) {
            record.getStickers().get(i).setContentCache(mOldRecord.getStickers().get(i).getContentCache());
        }
    }
}
