package com.eltator.ui.imageedit.cache;

import android.graphics.Color;

import com.google.gson.annotations.Expose;
import com.eltator.ui.imageedit.secondop.word.WordAlignment;
import com.eltator.ui.imageedit.secondop.word.WordDirection;

/**
 * A word sticker: a sticker whose picture is text. While it can be edited the text menu may change
 * its words, font and colour; editing stops once a tool has changed its pixels.
 */
public class WordStickerDefault extends StickerDefault {
    @Expose
    private boolean canEdit = true;
    @Expose
    private boolean configuredInTTFMenu;
    @Expose
    private String textFontCode;
    @Expose
    private int textColor = Color.WHITE;
    @Expose
    private String wordContent;
    @Expose
    private String fontPath;
    @Expose
    private WordDirection wordDirection = WordDirection.HORIZONTAL;
    @Expose
    private WordAlignment wordAlignment = WordAlignment.CENTER;

    public WordStickerDefault(ImageEditRecord record) {
        super(record);
        pasterType = 2;
    }

    @Override
    protected StickerDefault newInstance(ImageEditRecord record) {
        WordStickerDefault copy = new WordStickerDefault(record);
        copy.canEdit = canEdit;
        copy.configuredInTTFMenu = configuredInTTFMenu;
        copy.textFontCode = textFontCode;
        copy.textColor = textColor;
        copy.wordContent = wordContent;
        copy.fontPath = fontPath;
        copy.wordDirection = wordDirection;
        copy.wordAlignment = wordAlignment;
        return copy;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    /** Whether the font menu knows this sticker's font (only then its text can be edited there). */
    public boolean isConfiguredInTTFMenu() {
        return configuredInTTFMenu;
    }

    public void setConfiguredInTTFMenu(boolean configuredInTTFMenu) {
        this.configuredInTTFMenu = configuredInTTFMenu;
    }

    public String getTextFontCode() {
        return textFontCode;
    }

    public void setTextFontCode(String textFontCode) {
        this.textFontCode = textFontCode;
    }

    public int getTextColor() {
        return textColor;
    }

    public void changeTextColor(int color) {
        this.textColor = color;
    }

    /** The words the sticker shows (lines split by line breaks). */
    public String getWordContent() {
        return wordContent;
    }

    public void setWordContent(String wordContent) {
        this.wordContent = wordContent;
    }

    /** The font file the words are drawn in; empty or null for the app's own font. */
    public String getFontPath() {
        return fontPath;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public WordDirection getWordDirection() {
        return wordDirection;
    }

    public void setWordDirection(WordDirection wordDirection) {
        this.wordDirection = wordDirection;
    }

    public WordAlignment getWordAlignment() {
        return wordAlignment;
    }

    public void setWordAlignment(WordAlignment wordAlignment) {
        this.wordAlignment = wordAlignment;
    }

    /** After a draft is read: the type mark Gson read stays a word sticker's. */
    public void syncFromMkn() {
        pasterType = 2;
    }
}
