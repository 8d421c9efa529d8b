package com.eltator.ui.imageedit.secondop.changesky;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.eltator.model.imageedit.MenuEditingModel;

import java.util.List;
import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.ImageEditContext;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.secondop.AbsSecondLevelOp;
import com.eltator.ui.imageedit.secondop.MenuController;

/**
 * MINIMAL (written by the editor's menus part so that the menus compile): the tool's panel and its
 * work on the picture belong to the tools' issues. It opens with no panel and leaves the record
 * as it was.
 */
public class ChangeSkyOp extends AbsSecondLevelOp {

    private final List<MenuEditingModel.Item> mSkyItems;

    public ChangeSkyOp(Context context, ImageEditContext imageEditContext, String desc, IImageEditView imageEditView,
              MenuController menuController, List<MenuEditingModel.Item> skyItems) {
        super(context, imageEditContext, desc, imageEditView, menuController);
        mSkyItems = skyItems;
    }

    @Nullable
    @Override
    public View createOperationView() {
        return null;
    }

    @Nullable
    @Override
    public View createOverlayView(IImageEditView imageEditView) {
        return null;
    }

    @NonNull
    @Override
    public String getTargetLabel() {
        return skyLabel();
    }

    @Nullable
    @Override
    public ImageEditRecord onConfirm() {
        return null;
    }
}
