/*
 * Recolors the hair of one character as a second-level edit step. The HairColorSelectView menu
 * reports picks back to this class. A color pick runs HairColorHelper, which was built from the
 * character's content bitmap at construction, and stores the result on the character. The origin
 * pick puts back the content cache saved at construction. The edit view is redrawn after each
 * change, and the compare button is shown only while a color is applied. Cancel and confirm both
 * destroy the helper, and confirm hands back the edit view's current record.
 */
package com.eltator.ui.imageedit.secondop.haircolor;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telmetor.baseframework.utils.Utils;
import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.ImageEditContext;
import com.eltator.ui.imageedit.cache.ImageCache;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.function.haircolor.HairColorHelper;
import com.eltator.ui.imageedit.secondop.AbsSecondLevelOp;
import com.eltator.ui.imageedit.secondop.MenuController;
import com.eltator.ui.imageedit.widget.ComparableOverlayLayout;

public class HairColorOp extends AbsSecondLevelOp implements HairColorSelectView.OnHairColorChangeListener {

    private ComparableOverlayLayout mOverlayView;

    private ImageEditRecord.Character mCharacter;

    private HairColorHelper mHairColorHelper;

    /**
     * Compared by reference in isChanged. Any other cache object on the character counts as a
     * change, even if its pixels match.
     */
    private ImageCache mOriginImage;

    public HairColorOp(Context context, ImageEditContext editContext, String name, IImageEditView imageEditView, MenuController menuController, ImageEditRecord.Character character) {
        super(context, editContext, name, imageEditView, menuController);
        mCharacter = character;
        mOriginImage = character.getContentCache();
        // The helper is created once per operation. It is released in both onCancel and onConfirm.
        mHairColorHelper = new HairColorHelper(context, mCharacter.getContentBitmap());
    }

    @Nullable
    @Override
    public View createOperationView() {
        HairColorSelectView selectView = new HairColorSelectView(mContext);
        // The menu spans the parent's width at a fixed 130dp height.
        selectView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(130)));
        selectView.setHairColorChangeListener(this);
        return selectView;
    }

    @Nullable
    @Override
    public View createOverlayView(IImageEditView imageEditView) {
        mOverlayView = new ComparableOverlayLayout(mContext);
        mOverlayView.setup(imageEditView);
        return mOverlayView;
    }

    @NonNull
    @Override
    public String getTargetLabel() {
        return mCharacter.getLabel();
    }

    @Override
    public boolean isChanged() {
        return mCharacter.getContentCache() != mOriginImage;
    }

    @Override
    public void onCancel() {
        mHairColorHelper.destroy();
    }

    @Nullable
    @Override
    public ImageEditRecord onConfirm() {
        mHairColorHelper.destroy();
        // The returned record is whatever the edit view holds now, which includes any recolored
        // content bitmap set by onColorSelected.
        return mImageEditView.getImageEditRecord();
    }

    @Override
    public void onOriginColor() {
        // Reassigning the saved cache object makes isChanged return false again.
        mCharacter.setContentCache(mOriginImage);
        mImageEditView.redraw();
        // The compare button is hidden because the image now equals the original, so there is
        // nothing to compare.
        mOverlayView.showCompareButton(false);
    }

    @Override
    public void onColorSelected(HairColorSelectView.HairColorItem colorItem) {
        // The helper works from the bitmap it received in the constructor. Its result replaces the
        // character's content bitmap before the redraw.
        Bitmap bitmap = mHairColorHelper.changeColor(colorItem.color);
        mCharacter.setContentBitmap(bitmap);
        mImageEditView.redraw();
        mOverlayView.showCompareButton(true);
    }
}
