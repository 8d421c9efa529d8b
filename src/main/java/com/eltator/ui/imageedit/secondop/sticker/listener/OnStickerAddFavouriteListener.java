package com.eltator.ui.imageedit.secondop.sticker.listener;

import android.content.Context;

import com.eltator.ui.imageedit.secondop.sticker.model.StickerItemDefault;

/** How the server took a sticker kept as a favourite. */
public interface OnStickerAddFavouriteListener {
    void onStickerAddSuc(Context context, StickerItemDefault item);

    void onStickerAddFail(Context context, StickerItemDefault item);
}
