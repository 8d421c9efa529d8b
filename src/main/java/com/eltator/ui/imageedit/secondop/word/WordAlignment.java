package com.eltator.ui.imageedit.secondop.word;

/**
 * Where a word sticker's shorter lines stand against the longest: at the start (left, or top when
 * vertical), in the middle, or at the opposite end.
 */
public enum WordAlignment {
    NORMAL,
    CENTER,
    OPPOSITE
}
