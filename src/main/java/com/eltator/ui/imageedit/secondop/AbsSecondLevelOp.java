package com.eltator.ui.imageedit.secondop;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;

import com.eltator.model.imageedit.MenuEditingModel;
import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.ImageEditContext;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.cache.ProSource;
import com.eltator.ui.imageedit.cache.StickerDefault;
import com.eltator.ui.imageedit.cache.WordStickerDefault;

/**
 * What every second-level tool shares: its context, the editor's context, view and menu
 * controller, the record it edits, and the default answers of a tool that changes nothing special.
 */
public abstract class AbsSecondLevelOp implements ISecondLevelOp {

    protected final Context mContext;
    protected final ImageEditContext mImageEditContext;
    protected final IImageEditView mImageEditView;
    protected final MenuController mMenuController;
    protected final LayoutInflater mLayoutInflater;
    private final String mDesc;
    /** Whether the item last picked came from a search. */
    protected boolean isSearch;
    /** The code of the template the edit follows (null for none), which a tool preselects. */
    protected String templateCode;
    private String mSelectedItemId;

    public AbsSecondLevelOp(Context context, ImageEditContext imageEditContext, String desc,
                            IImageEditView imageEditView, MenuController menuController) {
        mContext = context;
        mImageEditContext = imageEditContext;
        mDesc = desc;
        mImageEditView = imageEditView;
        mMenuController = menuController;
        mLayoutInflater = LayoutInflater.from(context);
        templateCode = imageEditContext != null ? imageEditContext.getTemplateCode() : null;
    }

    /** The record on the picture now, which the tool edits. */
    public ImageEditRecord currentEditRecord() {
        return mImageEditView.getImageEditRecord();
    }

    public String globalLabel() {
        return MenuEditingModel.Item.CODE_GLOBAL;
    }

    public String backgroundLabel() {
        return MenuEditingModel.Item.CODE_BACKGROUND;
    }

    public String skyLabel() {
        return MenuEditingModel.Item.CODE_SKY;
    }

    @Override
    public String getDesc() {
        return mDesc;
    }

    @Override
    public void setConerAndTouchConfig() {
        // No config means the paster container's defaults: every handle, every touch.
        mImageEditView.setDraggableContainerCornerConfig(null);
        mImageEditView.setDraggableContainerTouchConfig(null);
    }

    @Override
    public void onAnimationEnd() {
    }

    @Override
    public boolean isChanged() {
        return false;
    }

    @Nullable
    @Override
    public String onPreConfirmTip() {
        return null;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public boolean isDisplaySaveIcon() {
        return false;
    }

    @Override
    public int unlockFlag() {
        return 0;
    }

    @Override
    public int templateFlag() {
        return 0;
    }

    @Override
    public String getProSource() {
        return ProSource.Companion.getDefault();
    }

    @Override
    public boolean isProItem() {
        return false;
    }

    @Override
    public void invalidateSaveSnapshotProIcon() {
        mMenuController.showSecondSaveSnapShotPro(currentEditRecord().hasProItem() || isProItem());
    }

    @Override
    public void sendData(Object data) {
    }

    /** The id of the item last picked in the tool's list (null for none). */
    public void setSelectedItemId(String selectedItemId) {
        mSelectedItemId = selectedItemId;
    }

    public String getSelectedItemId() {
        return mSelectedItemId;
    }

    public boolean hasCanEditWordSticker() {
        for (StickerDefault sticker : currentEditRecord().getStickers()) {
            if (sticker instanceof WordStickerDefault && ((WordStickerDefault) sticker).isCanEdit()) {
                return true;
            }
        }
        return false;
    }

    public void setAllWordStickerNotCanEdit() {
        for (StickerDefault sticker : currentEditRecord().getStickers()) {
            if (sticker instanceof WordStickerDefault) {
                ((WordStickerDefault) sticker).setCanEdit(false);
            }
        }
    }

    /** After the background is replaced, no character may be replaced by a template's photo any more. */
    public void setAllCharacterCantReplace(ImageEditRecord record) {
        for (ImageEditRecord.Character character : record.getCharacters()) {
            character.setCanReplace(false);
        }
    }

    public void showTemplateGuideIfNecessary() {
    }
}
