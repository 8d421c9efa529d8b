package com.eltator.ui.imageedit.secondop.sticker.listener;

import com.eltator.ui.imageedit.secondop.sticker.model.WordStickerItemDefault;

/** What the word-sticker style panel tells: a colour, a font chosen, or a font's download. */
public interface OnWordStickerStyleSelectedListener {
    void onTextColorSelected(int color, boolean fromUser);

    void onCurrentTextFontSelected(WordStickerItemDefault item);

    void onTextFontPendingDownload(WordStickerItemDefault item);

    void onTextFontDownloadProgress(String code, int progress);

    void onTextFontDownloaded(WordStickerItemDefault item);
}
