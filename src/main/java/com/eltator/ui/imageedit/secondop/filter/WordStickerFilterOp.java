/*
 * Reuses the single-sticker filtering as it is for a word sticker; only the category key differs,
 * which selects other menus.
 */
package com.eltator.ui.imageedit.secondop.filter;

import android.content.Context;

import androidx.annotation.Nullable;

import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.ImageEditContext;
import com.eltator.ui.imageedit.cache.WordStickerDefault;
import com.eltator.ui.imageedit.secondop.MenuController;

/**
 * Filters one word sticker as a sticker, with the word sticker menu's filters.
 */
public class WordStickerFilterOp extends StickerFilterOp {

    public WordStickerFilterOp(Context context, @Nullable ImageEditContext imageEditContext, String toolCode, IImageEditView imageEditView, MenuController menuController, WordStickerDefault sticker) {
        super(context, imageEditContext, toolCode, imageEditView, menuController, sticker);
    }

    /**
     * This is the only override: capture, item building and reset all come from StickerFilterOp.
     */
    @Override
    public String getCategoryKey() {
        return "4";
    }
}
