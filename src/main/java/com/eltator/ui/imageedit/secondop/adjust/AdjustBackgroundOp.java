/*
 * Adjusts the edit record's background image through the shared adjust flow. It hands the
 * background to the flow as a single render unit. When rendering finishes, it writes the first
 * returned bitmap back as the new background image and refreshes all fusions. After the base
 * corner and touch setup, it also installs its own touch config on the draggable container.
 */
package com.eltator.ui.imageedit.secondop.adjust;

import android.content.Context;

import androidx.annotation.NonNull;

import com.eltator.model.imageedit.MenuEditingModel;
import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.ImageEditContext;
import com.eltator.ui.imageedit.cache.ImageCache;
import com.eltator.ui.imageedit.secondop.BaseCantSelectAndMoveConfig;
import com.eltator.ui.imageedit.secondop.MenuController;
import com.eltator.ui.workspce.gpurender.RenderUnit;

import java.util.Collections;
import java.util.List;

public class AdjustBackgroundOp extends AdjustOp {

    public AdjustBackgroundOp(Context context, ImageEditContext imageEditContext, String toolCode,
                              IImageEditView imageEditView, MenuController menuController, MenuEditingModel.Item menuItem) {
        super(context, imageEditContext, toolCode, imageEditView, menuController, menuItem);
    }

    @Override
    public List<RenderUnit> bitmapOrDynamicStickerFileToAdjust() {
        // An empty list means there is nothing to render when the record has no background bitmap.
        // Otherwise the background image cache is wrapped as exactly one unit.
        return currentEditRecord().getBackgroundBitmap() == null ? Collections.EMPTY_LIST :
                Collections.singletonList(RenderUnit.fromImageCache(currentEditRecord().getBackgroundImage()));
    }

    @NonNull
    @Override
    public String getTargetLabel() {
        return backgroundLabel();
    }

    @Override
    public void setBackBitmap(List<RenderUnit> renderUnits) {
        // An empty result leaves the background and the view untouched. Only index 0 is read,
        // matching the single unit supplied above.
        if(!renderUnits.isEmpty()) {
            currentEditRecord().changeBackgroundImage(ImageCache.fromBitmap(renderUnits.get(0).getBitmap()));
            mImageEditView.refreshAllFusions(true);
        }
    }

    @Override
    public void setConerAndTouchConfig() {
        super.setConerAndTouchConfig();
        // This runs after super, so it replaces whatever touch config the base setup installed.
        mImageEditView.setDraggableContainerTouchConfig(new BaseCantSelectAndMoveConfig());
    }
}
