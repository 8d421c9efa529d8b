package com.eltator.ui.imageedit.secondop.recommend.chain;

/**
 * A chain that added the user's photo as a character; the other chains of its group work on it.
 */
public interface AppliedPhotoCharacter {
    String getAddedPhotoCharacterId();
}
