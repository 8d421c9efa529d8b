/*
 * Adjusts the sky layer of the current edit record. The sky's content bitmap is sent out as the
 * single render unit to filter. The filtered bitmap that comes back is passed through the sky's
 * mask and stored as its new content cache.
 */
package com.eltator.ui.imageedit.secondop.adjust;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.eltator.model.imageedit.MenuEditingModel;
import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.ImageEditContext;
import com.eltator.ui.imageedit.cache.ImageCache;
import com.eltator.ui.imageedit.cache.Sky;
import com.eltator.ui.imageedit.secondop.MenuController;
import com.eltator.ui.workspce.gpurender.RenderUnit;

import java.util.Collections;
import java.util.List;

public class SkyAdjustOp extends AdjustOp {

    public SkyAdjustOp(Context context, ImageEditContext imageEditContext, String itemName, IImageEditView imageEditView, MenuController adjustMenu, MenuEditingModel.Item paramInit) {
        super(context, imageEditContext, itemName, imageEditView, adjustMenu, paramInit);
    }


    /**
     * When the current record has no sky, the list is empty, so there is nothing to filter and
     * nothing comes back.
     */
    @Override
    public List<com.eltator.ui.workspce.gpurender.RenderUnit> bitmapOrDynamicStickerFileToAdjust() {
        Sky sky = currentEditRecord().getSky();
        if (sky == null) {
            return Collections.emptyList();
        }
        return Collections.singletonList(RenderUnit.fromImageCache(ImageCache.fromBitmap(sky.getContentBitmap())));
    }

    @NonNull
    @Override
    public String getTargetLabel() {
        return skyLabel();
    }

    /**
     * Only the first unit is used, and an empty list is ignored. getSky() is not null-checked
     * here, so this relies on the record still holding a sky.
     */
    @Override
    public void setBackBitmap(List<RenderUnit> recycleRes) {
        if (!recycleRes.isEmpty()) {
            Bitmap filtR = recycleRes.get(0).getBitmap();
            Sky sky = currentEditRecord().getSky();
            sky.setContentCache(ImageCache.fromBitmap(sky.filterBgBitmapByMask(filtR)));
        }
    }

}
