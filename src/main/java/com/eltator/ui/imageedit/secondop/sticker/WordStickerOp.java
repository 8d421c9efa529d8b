/*
 * Runs the word sticker style tool on one sticker of the record. Colour choices go to a
 * WordStickerColorThread, which the constructor starts and which is quit on cancel or confirm.
 * Font, direction and alignment choices change the sticker and draw its words again through
 * RealWordStickerOp.redraw. A font that must download first is remembered by its code and applied
 * when it arrives, only if no other font was chosen in the meantime. isChanged compares the
 * sticker with the current record's sticker of the same id.
 */
package com.eltator.ui.imageedit.secondop.sticker;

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
import com.eltator.ui.imageedit.secondop.sticker.listener.OnWordStickerStyleSelectedListener;
import com.eltator.ui.imageedit.secondop.sticker.model.WordStickerItemDefault;
import com.eltator.ui.imageedit.secondop.word.WordAlignment;
import com.eltator.ui.imageedit.secondop.word.WordArrangementView;
import com.eltator.ui.imageedit.secondop.word.WordDirection;
import com.eltator.ui.workspce.sticker.WordStickerColorThread;

import java.util.Objects;

/**
 * The word sticker's style: its colour (the picture recoloured on a worker), its font (a font not
 * downloaded yet is applied once its package is unpacked, if it is still the one asked for), and
 * the direction and alignment of its lines; each font or arrangement draws the words again.
 */
public class WordStickerOp extends AbsSecondLevelOp implements OnWordStickerStyleSelectedListener,
        WordArrangementView.OnDirectionChangedListener, WordArrangementView.OnAlignmentChangedListener {

    private final WordStickerDefault mWordSticker;
    private final WordStickerColorThread mColorThread;
    private WordStickerStyleSelectView mStyleView;
    /**
     * Code of the latest font asked for before it was downloaded; null once any downloaded font is
     * applied.
     */
    private String mPendingFontCode;

    public WordStickerOp(Context context, ImageEditContext imageEditContext, String desc, IImageEditView imageEditView,
                         MenuController menuController, WordStickerDefault wordSticker) {
        super(context, imageEditContext, desc, imageEditView, menuController);
        mWordSticker = wordSticker;
        mColorThread = new WordStickerColorThread(imageEditView);
        mColorThread.start();
    }

    @Nullable
    @Override
    public View createOperationView() {
        mStyleView = new WordStickerStyleSelectView(mContext, mWordSticker, this);
        mStyleView.setOnDirectionChangedListener(this);
        mStyleView.setOnAlignmentChangedListener(this);
        // updateAlign gets true when the words have no line break, that is, when they are a single
        // line.
        mStyleView.updateAlign(!hasSeveralLines(mWordSticker));
        return mStyleView;
    }

    @Nullable
    @Override
    public View createOverlayView(IImageEditView imageEditView) {
        return null;
    }

    @NonNull
    @Override
    public String getTargetLabel() {
        return mWordSticker.getId();
    }

    @Override
    public String getToolCode() {
        return "WORD_ATTRIBUTE";
    }

    private static boolean hasSeveralLines(WordStickerDefault sticker) {
        return sticker.getWordContent() != null && sticker.getWordContent().contains("\n");
    }

    /** Draws the sticker's words again as it is set now and shows it. */
    private void redrawWords() {
        // Nothing is shown again when redraw returns false, which it does for a sticker without
        // words.
        if (RealWordStickerOp.redraw(mWordSticker)) {
            mImageEditView.changeSticker();
            mImageEditView.redraw();
        }
    }

    @Override
    public void onTextColorSelected(int color, boolean fromUser) {
        // fromUser is not used; every colour goes to the worker.
        mColorThread.add(mWordSticker, color);
    }

    @Override
    public void onCurrentTextFontSelected(WordStickerItemDefault item) {
        // Clearing it keeps a font that is still downloading from replacing this choice when it
        // arrives.
        mPendingFontCode = null;
        mWordSticker.setTextFontCode(item.getCode());
        mWordSticker.setFontPath(item.getFontPath());
        redrawWords();
    }

    @Override
    public void onTextFontPendingDownload(WordStickerItemDefault item) {
        // Only the latest request is kept, so an earlier font that arrives later is ignored.
        mPendingFontCode = item.getCode();
    }

    /** The font's row shows its own progress. */
    @Override
    public void onTextFontDownloadProgress(String code, int progress) {
    }

    @Override
    public void onTextFontDownloaded(WordStickerItemDefault item) {
        if (item.getCode().equals(mPendingFontCode)) {
            onCurrentTextFontSelected(item);
            // The menu is set to the current colour and to the font just applied.
            mStyleView.updateView(mWordSticker.getTextColor(), item.getCode());
        }
    }

    @Override
    public void onDirectionChanged(WordDirection direction) {
        mWordSticker.setWordDirection(direction);
        redrawWords();
    }

    @Override
    public void onAlignmentChanged(WordAlignment alignment) {
        mWordSticker.setWordAlignment(alignment);
        redrawWords();
    }

    @Override
    public boolean isChanged() {
        WordStickerDefault kept = null;
        // The last sticker with the same id wins; if none is found, the tool counts as changed.
        for (StickerDefault sticker : mImageEditContext.currentRecord().getStickers()) {
            if (sticker instanceof WordStickerDefault && sticker.getId().equals(mWordSticker.getId())) {
                kept = (WordStickerDefault) sticker;
            }
        }
        // Only colour, font code, direction and alignment are compared, so a font path or words
        // that differ alone do not count as a change.
        return kept == null || kept.getTextColor() != mWordSticker.getTextColor()
                || !Objects.equals(kept.getTextFontCode(), mWordSticker.getTextFontCode())
                || kept.getWordDirection() != mWordSticker.getWordDirection()
                || kept.getWordAlignment() != mWordSticker.getWordAlignment();
    }

    @Override
    public boolean isLoading() {
        // True while the colour worker is busy.
        return mColorThread.isWorking();
    }

    @Override
    public void onCancel() {
        // Cancel and confirm both quit the worker that the constructor started.
        mColorThread.quit();
        super.onCancel();
    }

    @Nullable
    @Override
    public ImageEditRecord onConfirm() {
        mColorThread.quit();
        mImageEditContext.setLastApppliedVariousCode(null);
        return currentEditRecord();
    }
}
