package com.eltator.ui.imageedit.secondop.blend;

import android.graphics.Bitmap;

/**
 * Told when the surface has drawn a record that a blend tool waits for, with what was drawn.
 */
public interface IBlendDrawn {

    void onDrawn(Bitmap drawn);
}
