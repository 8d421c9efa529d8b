package com.eltator.ui.imageedit.secondop.sticker;

import android.content.Context;

import com.eltator.backup.VersaDatabase;
import com.telmetor.baseframework.utils.AppUtil;
import com.eltator.ui.imageedit.secondop.sticker.model.StickerItemDefault;
import com.eltator.ui.mine.LoginState;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's own stickers ("mine") kept in the sticker table. Written ahead of the sticker tools'
 * part with the members the settings' logout checks call: a sticker of the signed-in user that is
 * not uploaded yet has states STATE_LOCAL; once on the server it has STATE_UPLOADED.
 */
public class StickerManager {

    public static final int DEFAULT_MAX_STICKER_SIZE = 200;
    public static final int STATE_LOCAL = 0;
    public static final int STATE_UPLOADED = 1;

    private static final StickerManager INSTANCE = new StickerManager();

    public static StickerManager getInstance() {
        return INSTANCE;
    }

    public boolean hasUnUploadeSticker() {
        return !getUnUploadedStickers(VersaDatabase.getInstance()).isEmpty();
    }

    /** More of the user's own stickers than the app keeps. */
    public boolean isStickerMoreThanFull(Context context) {
        int mine = 0;
        for (StickerItemDefault sticker : VersaDatabase.getInstance(context).stickerDao().getStickers()) {
            if (sticker.isMine()) {
                mine++;
            }
        }
        return mine > DEFAULT_MAX_STICKER_SIZE;
    }

    List<StickerItemDefault> getUnUploadedStickers(VersaDatabase database) {
        List<StickerItemDefault> result = new ArrayList<>();
        String uid = LoginState.getUid(AppUtil.context);
        for (StickerItemDefault sticker : database.stickerDao().getStickers()) {
            if (sticker.isMine() && sticker.getStates() == STATE_LOCAL
                    && (sticker.getUid() == null || sticker.getUid().equals(uid))) {
                result.add(sticker);
            }
        }
        return result;
    }

    /** The sticker (by code) is already among the user's favourites. */
    public boolean isAlreadyHasLikeItem(StickerItemDefault item, Context context) {
        StickerItemDefault row = VersaDatabase.getInstance(context).stickerDao().findStickerByCode(item.getCode());
        return row != null && row.isLiked();
    }

    /** As many favourites as the app keeps. */
    public boolean isStickerFull(Context context) {
        return getMineStickerCount(context) >= DEFAULT_MAX_STICKER_SIZE;
    }

    public int getMineStickerCount(Context context) {
        return getAllMineSticker(context).size();
    }

    /** The favourite stickers, the latest kept first. */
    public List<StickerItemDefault> getAllMineSticker(Context context) {
        List<StickerItemDefault> result = new ArrayList<>();
        for (StickerItemDefault sticker : VersaDatabase.getInstance(context).stickerDao().getStickers()) {
            if (sticker.isLiked()) {
                result.add(sticker);
            }
        }
        result.sort((a, b) -> Long.compare(b.getMineTime() == null ? 0 : b.getMineTime().getTime(),
                a.getMineTime() == null ? 0 : a.getMineTime().getTime()));
        return result;
    }
}
