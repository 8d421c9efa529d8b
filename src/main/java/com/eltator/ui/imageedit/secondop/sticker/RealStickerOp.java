package com.eltator.ui.imageedit.secondop.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.annotation.Nullable;

import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.ImageEditContext;
import com.eltator.ui.imageedit.PasterLabel;
import com.eltator.ui.imageedit.cache.ImageCache;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.cache.StickerDefault;
import com.eltator.ui.imageedit.cache.WebpImageCache;
import com.eltator.ui.imageedit.secondop.sticker.model.StickerItemDefault;
import com.eltator.ui.imageedit.secondop.sticker.model.StickerPositionDefault;

import java.io.File;

/**
 * Lays a downloaded sticker on a record: its picture (an animated one kept as its file, drawn by
 * its first frame when still) at the sticker's own position, else in the middle at half the
 * picture's size, on top of every layer, labelled after the sticker's name.
 */
public class RealStickerOp {

    private static final float DEFAULT_SCALE = 0.5f;

    private final ImageEditRecord mRecord;

    /** The view may be null (a template applied without showing it); the record is changed in place. */
    public RealStickerOp(Context context, @Nullable IImageEditView imageEditView, ImageEditRecord record) {
        mRecord = record;
    }

    public void operate(StickerItemDefault item) {
        operateInternal(item);
    }

    /** The sticker added, or null when its picture is not downloaded or cannot be read. */
    @Nullable
    public StickerDefault operateInternal(StickerItemDefault item) {
        File file = item.getStickerDiskCache();
        if (file == null || !file.exists()) {
            return null;
        }
        ImageCache cache;
        if (item.isDynamic()) {
            cache = WebpImageCache.fromFile(file);
        } else {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            cache = bitmap == null ? null : ImageCache.fromBitmap(bitmap);
        }
        if (cache == null || cache.getWidth() <= 0 || cache.getHeight() <= 0) {
            return null;
        }
        StickerPositionDefault position = item.getStickerPosition() != null ? item.getStickerPosition()
                : new StickerPositionDefault(StickerPositionDefault.MIDDLE_MIDDLE, DEFAULT_SCALE);
        Matrix matrix = StickerPositionDefault.generateMatrix(position, mRecord.getBgWidth(), mRecord.getBgHeight(),
                cache.getWidth(), cache.getHeight(), true);
        String name = item.getName() != null ? item.getName() : "Sticker";
        PasterLabel label = PasterLabel.Companion.newPasterLabel(name, PasterLabel.sticker, mRecord);
        StickerDefault sticker = new StickerDefault(mRecord, label, cache, matrix, ImageEditContext.count(), item);
        mRecord.getStickers().add(sticker);
        return sticker;
    }
}
