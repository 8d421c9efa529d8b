package com.eltator.ui.imageedit.secondop.blur;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.eltator.model.imageedit.MenuEditingModel;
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
public class BlurOp extends AbsSecondLevelOp {

    private final MenuEditingModel.Item mBlurItem;
    private final ImageEditRecord.Character mCharacter;
    private final String mCode;

    public BlurOp(Context context, ImageEditContext imageEditContext, String desc, IImageEditView imageEditView,
              MenuController menuController, MenuEditingModel.Item blurItem, String code) {
        this(context, imageEditContext, desc, imageEditView, menuController, blurItem, null, code);
    }

    public BlurOp(Context context, ImageEditContext imageEditContext, String desc, IImageEditView imageEditView,
                  MenuController menuController, MenuEditingModel.Item blurItem, ImageEditRecord.Character character, String code) {
        super(context, imageEditContext, desc, imageEditView, menuController);
        mBlurItem = blurItem;
        mCharacter = character;
        mCode = code;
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
        return mCharacter != null ? mCharacter.getLabel() : mCode;
    }

    @Nullable
    @Override
    public ImageEditRecord onConfirm() {
        return null;
    }
}
