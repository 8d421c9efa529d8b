/*
 * A single recolor job, pairing a word sticker with the color it should take, queued by
 * WordStickerColorThread. compareTo treats every pair of requests as equal, so the priority queue
 * has no ordering rule among them.
 */
package com.eltator.ui.workspce.sticker;

import androidx.annotation.NonNull;

import com.eltator.ui.imageedit.cache.WordStickerDefault;

import java.io.Serializable;

public class WordStickerColorRequest implements Serializable, Comparable{

    public WordStickerColorRequest(WordStickerDefault stickerDefault) {
        this.wordStickerDefault = stickerDefault;
    }

    public WordStickerDefault wordStickerDefault;
    public int colorValue;

    /**
     * Returns this, so that add can construct a request and set its color in one expression.
     */
    public WordStickerColorRequest updateColorValue(int colorValue) {
        this.colorValue = colorValue;
        return this;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        return 0;
    }
}
