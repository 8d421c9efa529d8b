package com.eltator.ui.imageedit.secondop.sticker.listener;

/**
 * Told how an upload of the user's local stickers ended (UploadStickerTask).
 */
public interface OnStickerUploadFinishListener {

    void onStickerUploadSuc();

    void onStickerUploadFail();
}
