/*
 * Applies a filter to one sticker. The sticker's content cache is captured in the constructor, and
 * every pick is built from that capture, so picks replace one another instead of stacking.
 * resetImages finds the sticker in the current record by id and gives it back the captured
 * content.
 */
package com.eltator.ui.imageedit.secondop.filter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.eltator.model.imageedit.ResourcesModel;
import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.ImageEditContext;
import com.eltator.ui.imageedit.cache.ImageCache;
import com.eltator.ui.imageedit.cache.StickerDefault;
import com.eltator.ui.imageedit.secondop.MenuController;

import java.util.Collections;
import java.util.List;

/**
 * Filters one sticker, starting from its content before any filter.
 */
public class StickerFilterOp extends AbsFilterOp {

    /**
     * Supplies the id, the position matrix and the fusion refresh target; protected, so subclasses
     * share it.
     */
    protected final StickerDefault mSticker;

    /**
     * Read at construction, so it holds whatever content the sticker had when this op was created.
     */
    private final ImageCache mOriginStickerContent;

    public StickerFilterOp(Context context, @Nullable ImageEditContext imageEditContext, String toolCode, IImageEditView imageEditView, MenuController menuController, StickerDefault sticker) {
        super(context, imageEditContext, toolCode, imageEditView, menuController);
        mSticker = sticker;
        mOriginStickerContent = sticker.getContentCache();
    }

    @Override
    public String getCategoryKey() {
        return "3";
    }

    /**
     * Both image arguments get the captured content, never the sticker's current cache.
     */
    @Override
    public List<StylizeItem> createStylizeItems(ResourcesModel.ResourceItem resourceItem) {
        return Collections.<StylizeItem>singletonList(new StylizeStickerItem(resourceItem, mSticker.getId(), mOriginStickerContent, mOriginStickerContent, mSticker.getPositionMatrix()));
    }

    @NonNull
    @Override
    public String getTargetLabel() {
        return mSticker.getId();
    }

    /**
     * Only this sticker's fusion is refreshed, unlike the whole-picture and sky ops.
     */
    @Override
    public void onFilterEnd() {
        super.onFilterEnd();
        mImageEditView.refreshFusion(mSticker, false);
    }

    /**
     * Matches by id, so every sticker in the current record with that id is reset; if none
     * matches, the record is left unchanged.
     */
    @Override
    public void resetImages() {
        for (StickerDefault sticker : currentEditRecord().getStickers()) {
            if (sticker.getId().equals(mSticker.getId())) {
                sticker.setContentCache(mOriginStickerContent);
            }
        }
    }
}
