/*
 * Adjusts a single sticker, which it identifies by the id taken from the constructor's sticker.
 * Each call looks the sticker up again in the current edit record through currentSticker. It hands
 * over that sticker's content cache as a single render unit. It writes the result back as a new
 * bitmap with a fusion refresh, or as a WebP cache built from a dynamic sticker file. Confirming
 * locks word stickers against editing, and a tip is offered first when a changed word sticker can
 * still be edited.
 */
package com.eltator.ui.imageedit.secondop.adjust;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telmetor.baseframework.function.FpUtils;
import com.eltator.R;
import com.eltator.model.imageedit.MenuEditingModel;
import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.ImageEditContext;
import com.eltator.ui.imageedit.cache.ImageCache;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.cache.StickerDefault;
import com.eltator.ui.imageedit.cache.WebpImageCache;
import com.eltator.ui.imageedit.cache.WordStickerDefault;
import com.eltator.ui.imageedit.secondop.MenuController;
import com.eltator.ui.workspce.gpurender.RenderUnit;

import java.util.Collections;
import java.util.List;

public class AdjustStickerOp extends AdjustOp {
    /**
     * Lookups match this id, not object identity, so currentSticker finds whichever sticker in the
     * current record carries it.
     */
    private String mStickerId;
    /**
     * The object passed to the constructor, used only for the word-sticker checks in onConfirm and
     * onPreConfirmTip.
     */
    private StickerDefault mSticker;

    public AdjustStickerOp(Context context, ImageEditContext editContext, String category, IImageEditView imageEditView, MenuController menuController, StickerDefault sticker, MenuEditingModel.Item menuItem) {
        super(context, editContext, category, imageEditView, menuController,menuItem);
        mStickerId = sticker.getId();
        mSticker = sticker;
    }

    private boolean isSameSticker(StickerDefault sticker) {
        return sticker.getId().equals(mStickerId);
    }

    private StickerDefault currentSticker() {
        // Returns null when no sticker in the record has this id. The callers dereference the
        // result directly, so the sticker must still be present.
        return FpUtils.findFirst(currentEditRecord().getStickers(), this::matchesSticker).orElse(null);
    }

    @Override
    public float getInitAlpha() {
        return currentSticker().getAlpha();
    }

    @Override
    public boolean needShowAlpha() {
        // The alpha control is offered only for stickers that are not stable.
        return !currentSticker().isStable();
    }

    public boolean matchesSticker(StickerDefault sketch) {
        return isSameSticker(sketch);
    }

    public static boolean isImageCacheOf(ImageCache imageCache, StickerDefault sticker) {
        // Compares references, so only stickers holding the same cache instance count as sharing
        // it.
        return imageCache == sticker.getImageCache();
    }

    @Override
    public void removeOldImageCache() {
        ImageCache imageCache = currentSticker().getImageCache();
        if (imageCache != null) {
            // The count includes the current sticker itself. If two stickers share the cache the
            // count is 2 and the cache is kept, while a count of 1 means only this sticker uses
            // it.
            int imageCacheCount = FpUtils.count(currentEditRecord().getStickers(), sticker -> isImageCacheOf(imageCache, sticker));
            // only drop the cache when no other sticker shares it
            if(imageCacheCount <= 1){
                imageCache.removeFromMemoryAndNotSave();
            }
        }
    }

    @Override
    public List<RenderUnit> bitmapOrDynamicStickerFileToAdjust() {
        return Collections.singletonList(RenderUnit.fromImageCache(currentSticker().getContentCache()));
    }

    @Override
    public void setBackBitmap(List<RenderUnit> renderUnits) {
        // Only the first unit is read, matching the one-element list that
        // bitmapOrDynamicStickerFileToAdjust supplies.
        RenderUnit stickerRenderUnit = renderUnits.get(0);
        // render type 0: bitmap, 1: dynamic sticker file
        if (stickerRenderUnit.getRenderType() == 0) {
            currentSticker().setContentBitmap(stickerRenderUnit.getBitmap());
            mImageEditView.refreshFusion(currentSticker(), false);
        } else if (stickerRenderUnit.getRenderType() == 1) {
            // A dynamic sticker gets a fresh WebP cache from the rendered file, and no fusion
            // refresh is requested.
            currentSticker().setContentCache(WebpImageCache.fromFile(renderUnits.get(0).getDynamicStickerFile()));
        }
    }

    @Override
    public void setBackBitmap(float alpha) {
        currentSticker().setAlpha(alpha);
    }

    @NonNull
    @Override
    public String getTargetLabel() {
        return mStickerId;
    }

    @Nullable
    @Override
    public ImageEditRecord onConfirm() {
        // The word sticker is locked before the base confirmation builds the record.
        if(mSticker instanceof WordStickerDefault) {
            ((WordStickerDefault) mSticker).setCanEdit(false);
        }
        return super.onConfirm();
    }

    @Override
    public String onPreConfirmTip() {
        // The tip is shown only when something changed and the word sticker is still editable.
        // Otherwise the base tip is used.
        if(mSticker instanceof WordStickerDefault && isChanged() && ((WordStickerDefault) mSticker).isCanEdit()){
            return mContext.getResources().getString(R.string.tip_wordsticker_confirm);
        }else {
            return super.onPreConfirmTip();
        }
    }
}
