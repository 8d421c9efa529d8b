/*
 * Extends the sticker menu for word stickers, adding text-specific operations on top of the
 * inherited ones. The constructor removes the WORD_ATTRIBUTE item unless the word sticker is both
 * editable and configured in the TTF menu. createOp first finds the record's WordStickerDefault
 * with the same id, then handles the filter, word-attribute and arrangement codes itself. Every
 * other code is passed to StickerMenu.createOp, which does its own sticker lookup by id.
 */
package com.eltator.ui.imageedit.menu;

import android.content.Context;

import com.telmetor.baseframework.utils.Utils;
import com.eltator.model.imageedit.MenuEditingModel;
import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.ImageEditContext;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.cache.StickerDefault;
import com.eltator.ui.imageedit.cache.WordStickerDefault;
import com.eltator.ui.imageedit.secondop.ISecondLevelOp;
import com.eltator.ui.imageedit.secondop.MenuController;
import com.eltator.ui.imageedit.secondop.filter.WordStickerFilterOp;
import com.eltator.ui.imageedit.secondop.sticker.WordStickerOp;
import com.eltator.ui.imageedit.secondop.word.WordArrangementOp;

import java.util.List;

/**
 * Sticker menu for a text sticker. It is still matched to the record by id, but only
 * WordStickerDefault entries count here.
 */
public class WordStickerMenu extends StickerMenu {

    private WordStickerDefault wordStickerDefault;
    /**
     * Refreshed at each createOp call, and null if no word sticker with this id is in the record.
     */
    private WordStickerDefault currentWordStickerDefault;

    public WordStickerMenu(Context context, WordStickerDefault sticker, MenuEditingModel.Item categoryItem, MenuFilter menuFilter) {
        super(context, sticker, categoryItem, menuFilter);
        wordStickerDefault = sticker;
        // The style item is removed if either check fails, for example for an editable sticker
        // that the TTF menu does not configure.
        if (!wordStickerDefault.isCanEdit() || !wordStickerDefault.isConfiguredInTTFMenu()) {
            removeWordStyleMenu();
        }
    }

    private WordStickerDefault getCurrentWordSticker(ImageEditRecord imageEditRecord) {
        List<StickerDefault> stickers = imageEditRecord.getStickers();
        WordStickerDefault findSticker = null;
        for (StickerDefault stickerDefault : stickers) {
            // The type check comes first, so a plain sticker with the same id is skipped and the
            // search goes on.
            if (stickerDefault instanceof WordStickerDefault && wordStickerDefault.getId().equals(stickerDefault.getId())) {
                findSticker = (WordStickerDefault) stickerDefault;
                break;
            }
        }

        return findSticker;
    }

    private void removeWordStyleMenu() {
        List<MenuItem> menuItems = getMenuItems();
        if (menuItems.isEmpty()) {
            return;
        }

        for (MenuItem menuItem : menuItems) {
            if ("WORD_ATTRIBUTE".equals(menuItem.getCode())) {
                // Removes only the first WORD_ATTRIBUTE item, and the break ends iteration right
                // after changing the list.
                menuItems.remove(menuItem);
                break;
            }
        }
    }

    @Override
    public ISecondLevelOp createOp(int index, ImageEditContext imageEditContext, IImageEditView imageEditView, MenuController controller) {
        // If the view's record has no word sticker with this id, an error is logged and null is
        // returned before the code is examined.
        currentWordStickerDefault = getCurrentWordSticker(imageEditView.getImageEditRecord());
        if (currentWordStickerDefault == null) {
            Utils.LogE("currentCharacter has not been set! make sure onSelect is invoked!");
            return null;
        }

        MenuItem menuItem = mMenuItems.get(index);
        String code = menuItem.getCode();
        switch (code) {
            case "FILTER":
                // This overrides StickerMenu's FILTER case, so word stickers get the word-specific
                // filter operation.
                return new WordStickerFilterOp(mContext, imageEditContext, menuItem.getName(),
                        imageEditView, controller, currentWordStickerDefault);

            case "WORD_ATTRIBUTE":
                return new WordStickerOp(mContext, imageEditContext, menuItem.getName(), imageEditView, controller, currentWordStickerDefault);

            case "WORD_ARRANGEMENT":
                // The arrangement operation receives only the sticker id, not the
                // WordStickerDefault object.
                return new WordArrangementOp(mContext, imageEditContext, menuItem.getName(), imageEditView, controller, currentWordStickerDefault.getId());

            default:
                // Other codes go to StickerMenu.createOp, which repeats the lookup by id alone and
                // builds its own operation.
                return super.createOp(index, imageEditContext, imageEditView, controller);
        }
    }

}
