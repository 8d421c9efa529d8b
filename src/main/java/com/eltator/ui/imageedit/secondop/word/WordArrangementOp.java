/*
 * Edits one word sticker's line direction and alignment. Each method finds the sticker again by id
 * in the current record instead of holding it, so a callback works on the record's present object
 * or does nothing if the sticker is gone. createOperationView remembers the starting direction and
 * alignment, and isChanged compares against them. Each change is written straight onto the
 * sticker, then the words are redrawn and the view refreshed. Confirming returns the current
 * record as it is.
 */
package com.eltator.ui.imageedit.secondop.word;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.ImageEditContext;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.cache.StickerDefault;
import com.eltator.ui.imageedit.cache.WordStickerDefault;
import com.eltator.ui.imageedit.secondop.AbsSecondLevelOp;
import com.eltator.ui.imageedit.secondop.MenuController;
import com.eltator.ui.imageedit.secondop.sticker.RealWordStickerOp;

/**
 * The word sticker's arrangement: its lines across or down, and how shorter lines align (only
 * with more than one line); each choice draws the words again.
 */
public class WordArrangementOp extends AbsSecondLevelOp implements WordArrangementView.OnDirectionChangedListener,
        WordArrangementView.OnAlignmentChangedListener {

    private final String mWordStickerId;
    /**
     * Values kept when the panel was built; they stay null until createOperationView finds the
     * sticker.
     */
    private WordDirection mKeptDirection;
    private WordAlignment mKeptAlignment;

    public WordArrangementOp(Context context, ImageEditContext imageEditContext, String desc, IImageEditView imageEditView,
              MenuController menuController, String wordStickerId) {
        super(context, imageEditContext, desc, imageEditView, menuController);
        mWordStickerId = wordStickerId;
    }

    @Nullable
    private WordStickerDefault wordSticker() {
        // Linear scan where the first word sticker with an equal id wins; a null result makes
        // every caller stop without changing anything.
        for (StickerDefault sticker : currentEditRecord().getStickers()) {
            if (sticker instanceof WordStickerDefault && sticker.getId().equals(mWordStickerId)) {
                return (WordStickerDefault) sticker;
            }
        }
        return null;
    }

    @Nullable
    @Override
    public View createOperationView() {
        WordStickerDefault sticker = wordSticker();
        if (sticker == null) {
            return null;
        }
        mKeptDirection = sticker.getWordDirection();
        mKeptAlignment = sticker.getWordAlignment();
        WordArrangementView view = new WordArrangementView(mContext);
        // The text counts as several lines exactly when it contains a line break; null text counts
        // as one line.
        view.setValue(sticker.getWordDirection(), sticker.getWordAlignment(),
                sticker.getWordContent() != null && sticker.getWordContent().contains("\n"));
        view.setOnDirectionChangedListener(this);
        view.setOnAlignmentChangedListener(this);
        return view;
    }

    @Nullable
    @Override
    public View createOverlayView(IImageEditView imageEditView) {
        return null;
    }

    @NonNull
    @Override
    public String getTargetLabel() {
        return mWordStickerId;
    }

    @Override
    public String getToolCode() {
        return "WORD_ARRANGEMENT";
    }

    private void redraw() {
        WordStickerDefault sticker = wordSticker();
        // The view is told about the change and redrawn only when RealWordStickerOp.redraw returns
        // true.
        if (sticker != null && RealWordStickerOp.redraw(sticker)) {
            mImageEditView.changeSticker();
            mImageEditView.redraw();
        }
    }

    @Override
    public void onDirectionChanged(WordDirection direction) {
        WordStickerDefault sticker = wordSticker();
        if (sticker != null) {
            sticker.setWordDirection(direction);
            redraw();
        }
    }

    @Override
    public void onAlignmentChanged(WordAlignment alignment) {
        WordStickerDefault sticker = wordSticker();
        if (sticker != null) {
            sticker.setWordAlignment(alignment);
            redraw();
        }
    }

    @Override
    public boolean isChanged() {
        WordStickerDefault sticker = wordSticker();
        // True once either value differs from what was kept; for example, switching the direction
        // and back again counts as unchanged, and a missing sticker gives false.
        return sticker != null && (sticker.getWordDirection() != mKeptDirection || sticker.getWordAlignment() != mKeptAlignment);
    }

    @Nullable
    @Override
    public ImageEditRecord onConfirm() {
        // Clears the last applied code, then hands back the record, which already holds the
        // changes made on the sticker.
        mImageEditContext.setLastApppliedVariousCode(null);
        return currentEditRecord();
    }
}
