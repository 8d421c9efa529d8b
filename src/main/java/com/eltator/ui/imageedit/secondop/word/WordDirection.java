package com.eltator.ui.imageedit.secondop.word;

/** How a word sticker's lines run: across, or down with each line a column. */
public enum WordDirection {
    HORIZONTAL,
    VERTICAL
}
