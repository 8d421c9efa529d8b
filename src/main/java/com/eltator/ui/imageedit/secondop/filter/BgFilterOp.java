/*
 * Applies filters to the background image. Its category key is "1". It offers one background
 * stylize item built from the background and background matrix of the record saved before editing
 * began. While it is active, the draggable container uses BaseCantSelectAndMoveConfig. When
 * filtering ends it refreshes every fusion, and reset puts back the saved background image.
 */
package com.eltator.ui.imageedit.secondop.filter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.eltator.model.imageedit.ResourcesModel;
import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.ImageEditContext;
import com.eltator.ui.imageedit.secondop.BaseCantSelectAndMoveConfig;
import com.eltator.ui.imageedit.secondop.MenuController;

import java.util.Collections;
import java.util.List;

public class BgFilterOp extends AbsFilterOp {
    public BgFilterOp(Context context, @Nullable ImageEditContext imageEditContext, String toolCode, IImageEditView imageEditView, MenuController menuController) {
        super(context,imageEditContext, toolCode,imageEditView, menuController);
    }

    @Override
    public void setConerAndTouchConfig() {
        super.setConerAndTouchConfig();
        // The touch config is set after the base class's setup, so it replaces any touch config
        // that setup chose.
        mImageEditView.setDraggableContainerTouchConfig(new BaseCantSelectAndMoveConfig());
    }

    @Override
    public String getCategoryKey() {
        return "1";
    }

    @Override
    public List<StylizeItem> createStylizeItems(ResourcesModel.ResourceItem resourceItem) {
        // With no background image there is nothing to filter, so an empty list is returned and no
        // stylize item is created.
        if (mOldRecord.getBackgroundImage() == null) {
            return Collections.emptyList();
        } else {
            return Collections.<StylizeItem>singletonList(new StylizeBackgroundItem(resourceItem, mOldRecord.getBackgroundImage(), mOldRecord.getBgMatrix()));
        }
    }

    @NonNull
    @Override
    public String getTargetLabel() {
        return backgroundLabel();
    }

    @Override
    public void onFilterEnd() {
        super.onFilterEnd();
        // Unlike the character filter, this refreshes every fusion, because the filtered layer is
        // the background.
        mImageEditView.refreshAllFusions(true);
    }

    @Override
    public void resetImages() {
        currentEditRecord().changeBackgroundImage(mOldRecord.getBackgroundImage());
    }

}
