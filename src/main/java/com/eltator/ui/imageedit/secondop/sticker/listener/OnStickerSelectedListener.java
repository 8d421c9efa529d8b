/*
 * Callback through which a chosen sticker item is handed on.
 */
package com.eltator.ui.imageedit.secondop.sticker.listener;

import com.eltator.ui.imageedit.secondop.sticker.model.StickerItemDefault;

public interface OnStickerSelectedListener {
    void onStickerSelected(StickerItemDefault item);
}
