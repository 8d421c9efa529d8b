/*
 * Adjusts the whole image. It gathers render units for every character, then every sticker, then
 * the background image if there is one, and setBackBitmap writes results back by index in that
 * same order. Dynamic sticker results become WebP caches, and the other results become bitmaps
 * with a fusion refresh. After the base cleanup, every image cache in the record is dropped from
 * memory. Confirming locks all word stickers, and the touch config stops items being selected or
 * moved.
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
import com.eltator.ui.imageedit.secondop.BaseCantSelectAndMoveConfig;
import com.eltator.ui.imageedit.secondop.MenuController;
import com.eltator.ui.workspce.gpurender.RenderUnit;

import java.util.ArrayList;
import java.util.List;

public class GlobalAdjustOp extends AdjustOp {
    public GlobalAdjustOp(Context context, ImageEditContext imageEditContext,
                          String category, IImageEditView imageEditView,
                          MenuController menuController, MenuEditingModel.Item menuItem) {
        super(context, imageEditContext, category, imageEditView, menuController, menuItem);
    }

    /**
     * These static helpers wrap a content cache as a render unit, and they serve as the mapping
     * functions below.
     */
    public static RenderUnit stickerRenderUnit(StickerDefault sticker) {
        return RenderUnit.fromImageCache(sticker.getContentCache());
    }

    public static RenderUnit characterRenderUnit(ImageEditRecord.Character character) {
        return RenderUnit.fromImageCache(character.getContentCache());
    }

    @Override
    public List<RenderUnit> bitmapOrDynamicStickerFileToAdjust() {
        // The order is characters, then stickers, then the background. For 2 characters, 3
        // stickers and a background, indices 0-1 are characters, 2-4 are stickers and 5 is the
        // background.
        List<RenderUnit> characters = FpUtils.map(currentEditRecord().getCharacters(), GlobalAdjustOp::characterRenderUnit);
        List<RenderUnit> stickers = FpUtils.map(currentEditRecord().getStickers(), GlobalAdjustOp::stickerRenderUnit);
        List<RenderUnit> bitmaps = new ArrayList<>();
        bitmaps.addAll(characters);
        bitmaps.addAll(stickers);
        // The background is appended only when present, so the list holds characters + stickers
        // units, plus one with a background.
        if(currentEditRecord().getBackgroundImage() != null){
            bitmaps.add(RenderUnit.fromImageCache(currentEditRecord().getBackgroundImage()));
        }
        return bitmaps;
    }

    @Override
    public void removeOldImageCache() {
        super.removeOldImageCache();
        // After the base cleanup, every image cache in the record is removed from memory without
        // being saved.
        FpUtils.forEach(currentEditRecord().getAllImageCaches(), ImageCache::removeFromMemoryAndNotSave);
    }

    @Override
    public void setBackBitmap(List<RenderUnit> renderUnits) {
        // The character count is the offset at which sticker results begin in renderUnits.
        int backCount = currentEditRecord().getCharacters().size();
        for (int i = 0; i < backCount; i++) {
            currentEditRecord().getCharacters().get(i).setContentBitmap(renderUnits.get(i).getBitmap());
            mImageEditView.refreshFusion(currentEditRecord().getCharacters().get(i), true);
        }
        for (int i = 0; i < currentEditRecord().getStickers().size(); i++) {
            RenderUnit stickerRenderUnit = renderUnits.get(backCount + i);
            // render type 0: bitmap, 1: dynamic sticker file
            if (stickerRenderUnit.getRenderType() == 0) {
                currentEditRecord().getStickers().get(i).setContentBitmap(stickerRenderUnit.getBitmap());
                mImageEditView.refreshFusion(currentEditRecord().getStickers().get(i), true);
            } else if (stickerRenderUnit.getRenderType() == 1) {
                // A dynamic sticker is replaced by a WebP cache built from the rendered file, with
                // no fusion refresh.
                currentEditRecord().getStickers().get(i).setContentCache(WebpImageCache.fromFile(stickerRenderUnit.getDynamicStickerFile()));
            }
        }
        if(currentEditRecord().getBackgroundBitmap() != null){
            // The background result is read from the last unit, which is the background unit
            // whenever one was appended.
            currentEditRecord().changeBackgroundImage(ImageCache.fromBitmap(renderUnits.get(renderUnits.size() - 1).getBitmap()));
        }
    }

    @NonNull
    @Override
    public String getTargetLabel() {
        return globalLabel();
    }

    @Nullable
    @Override
    public ImageEditRecord onConfirm() {
        if(hasCanEditWordSticker()){
            setAllWordStickerNotCanEdit();
        }
        return super.onConfirm();
    }

    @Override
    public String onPreConfirmTip() {
        // Returns null instead of the base tip when no tip is needed.
        if(isChanged() && hasCanEditWordSticker()) {
            return mContext.getResources().getString(R.string.tip_wordsticker_confirm);
        }else{
            return null;
        }
    }

    @Override
    public void setConerAndTouchConfig() {
        super.setConerAndTouchConfig();
        // Set after the base call, so this config is the one left in place, and items cannot be
        // selected or moved.
        mImageEditView.setDraggableContainerTouchConfig(new BaseCantSelectAndMoveConfig());
    }
}
