/*
 * Callbacks through which recognition reports completion, failure and the picture to show.
 */
package com.eltator.ui.imageedit.secondop.appendpaster;

import android.graphics.Bitmap;

public interface IAppendPasterView {
    void onRecognizeEnd();
    void onRecognizeErro();
    void displayImage(Bitmap bitmap);
}
