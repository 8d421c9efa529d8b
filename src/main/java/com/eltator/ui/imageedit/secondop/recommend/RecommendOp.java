package com.eltator.ui.imageedit.secondop.recommend;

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
public class RecommendOp extends AbsSecondLevelOp {

    private final ImageEditRecord.Character mCharacter;
    private final MenuEditingModel.Item mFusionItem;
    private final int mFrom;
    private boolean mBackground;
    private String mGuideText;

    public RecommendOp(Context context, ImageEditContext imageEditContext, String desc, IImageEditView imageEditView,
              MenuController menuController, ImageEditRecord.Character character, MenuEditingModel.Item fusionItem, int from) {
        super(context, imageEditContext, desc, imageEditView, menuController);
        mCharacter = character;
        mFusionItem = fusionItem;
        mFrom = from;
    }

    /** The free guide's hint for this op's panel (FreeGuideManerger sets it at each guide step). */
    public void setGuideText(String guideText) {
        mGuideText = guideText;
    }

    /** The recommendations are for the background. */
    public void setBackground() {
        mBackground = true;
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
        return mCharacter != null ? mCharacter.getLabel() : mBackground ? backgroundLabel() : globalLabel();
    }

    @Nullable
    @Override
    public ImageEditRecord onConfirm() {
        return null;
    }
}
