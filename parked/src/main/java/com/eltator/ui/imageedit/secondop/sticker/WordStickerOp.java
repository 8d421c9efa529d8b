package com.eltator.ui.imageedit.secondop.sticker;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.eltator.ui.imageedit.cache.WordStickerDefault;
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
public class WordStickerOp extends AbsSecondLevelOp {

    private final WordStickerDefault mWordSticker;

    public WordStickerOp(Context context, ImageEditContext imageEditContext, String desc, IImageEditView imageEditView,
              MenuController menuController, WordStickerDefault wordSticker) {
        super(context, imageEditContext, desc, imageEditView, menuController);
        mWordSticker = wordSticker;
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
        return mWordSticker.getId();
    }

    @Nullable
    @Override
    public ImageEditRecord onConfirm() {
        return null;
    }
}
