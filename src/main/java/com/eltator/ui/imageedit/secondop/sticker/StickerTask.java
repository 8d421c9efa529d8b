package com.eltator.ui.imageedit.secondop.sticker;

import android.content.Context;

/**
 * The user's favourite stickers with the server. Written ahead of the sticker tools' part (issues
 * 11/12), with only the member the start-up checks (UpgradeUtil.executeUpgradeTask) call; the
 * sticker part adds the favourite/unfavourite calls its views make.
 */
public class StickerTask {

    private static final StickerTask INSTANCE = new StickerTask();

    public static StickerTask getInstance() {
        return INSTANCE;
    }

    /**
     * Brings the signed-in user's favourite stickers up to date at start. The server API has no
     * sticker favourites yet, so the favourites kept in the sticker table stand as they are.
     */
    public void updateMyFavouriteSticker(Context context) {
    }
}
