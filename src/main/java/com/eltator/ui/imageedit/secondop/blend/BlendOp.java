package com.eltator.ui.imageedit.secondop.blend;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.eltator.ui.imageedit.Paster;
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
public class BlendOp extends AbsSecondLevelOp {

    private final Paster mPaster;

    public BlendOp(Context context, ImageEditContext imageEditContext, String desc, IImageEditView imageEditView,
              MenuController menuController, Paster paster) {
        super(context, imageEditContext, desc, imageEditView, menuController);
        mPaster = paster;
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
        return mPaster.getId();
    }

    @Nullable
    @Override
    public ImageEditRecord onConfirm() {
        return null;
    }
}
