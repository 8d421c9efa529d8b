package com.eltator.ui.imageedit.secondop.recommend.chain;

import android.graphics.Matrix;

import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.secondop.sticker.model.StickerPositionDefault;

/**
 * Places a character where a template recommends it on the record's canvas; no position leaves
 * the character where it is.
 */
public class RealPositionOp {

    public void operate(ImageEditRecord record, ImageEditRecord.Character character, StickerPositionDefault position) {
        if (position == null) {
            return;
        }
        Matrix matrix = StickerPositionDefault.generateMatrix(position, record.getBgWidth(), record.getBgHeight(),
                character.getWidth(), character.getHeight(), false);
        character.setPositionMatrix(matrix);
    }
}
