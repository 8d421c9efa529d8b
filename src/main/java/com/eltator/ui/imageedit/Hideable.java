package com.eltator.ui.imageedit;

/**
 * A part of the picture that can be left out of drawing for a while (a repair renders the
 * background without the loose characters and stickers, then shows them again).
 */
public interface Hideable {

    void setHide(boolean hide);
}
