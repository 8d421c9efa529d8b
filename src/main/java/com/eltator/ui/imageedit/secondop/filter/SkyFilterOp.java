/*
 * Applies a filter to the sky alone, working from the sky in mOldRecord. When that record has no
 * sky there is nothing to filter. resetImages puts the old sky content back only when both records
 * have a sky.
 */
package com.eltator.ui.imageedit.secondop.filter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.eltator.model.imageedit.MenuEditingModel;
import com.eltator.model.imageedit.ResourcesModel;
import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.ImageEditContext;
import com.eltator.ui.imageedit.cache.Sky;
import com.eltator.ui.imageedit.secondop.BaseCantSelectAndMoveConfig;
import com.eltator.ui.imageedit.secondop.MenuController;

import java.util.Collections;
import java.util.List;

/**
 * Filters the sky of the picture.
 */
public class SkyFilterOp extends AbsFilterOp {

    public SkyFilterOp(Context context, @Nullable ImageEditContext imageEditContext, String toolCode, IImageEditView imageEditView, MenuController menuController) {
        super(context, imageEditContext, toolCode, imageEditView, menuController);
    }

    /**
     * Runs after super, so this touch config is the one left in place.
     */
    @Override
    public void setConerAndTouchConfig() {
        super.setConerAndTouchConfig();
        mImageEditView.setDraggableContainerTouchConfig(new BaseCantSelectAndMoveConfig());
    }

    @Override
    public String getCategoryKey() {
        return MenuEditingModel.Item.CATEGORY_SKY;
    }

    /**
     * Gives one item for the sky of mOldRecord, so each pick starts from the unfiltered sky.
     * Returns an empty list when that record has no sky.
     */
    @Override
    public List<StylizeItem> createStylizeItems(ResourcesModel.ResourceItem resourceItem) {
        Sky sky = mOldRecord.getSky();
        if (sky == null) {
            return Collections.emptyList();
        }
        return Collections.<StylizeItem>singletonList(new StylizeSkyItem(resourceItem, sky));
    }

    @NonNull
    @Override
    public String getTargetLabel() {
        return skyLabel();
    }

    /**
     * Refreshes every fusion, not just one, after the base end handling.
     */
    @Override
    public void onFilterEnd() {
        super.onFilterEnd();
        mImageEditView.refreshAllFusions(true);
    }

    /**
     * Both the current record and mOldRecord must have a sky; otherwise nothing is restored.
     */
    @Override
    public void resetImages() {
        Sky sky = currentEditRecord().getSky();
        if (sky != null && mOldRecord.getSky() != null) {
            sky.setContentCache(mOldRecord.getSky().getContentCache());
        }
    }
}
