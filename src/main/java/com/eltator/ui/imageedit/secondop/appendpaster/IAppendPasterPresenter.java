/*
 * Operations for running recognition on a picture, building the paster menu from its result and
 * hit-testing touches against it.
 */
package com.eltator.ui.imageedit.secondop.appendpaster;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.List;
import java.util.concurrent.Future;

public interface IAppendPasterPresenter {
    List<AppendPasterMenuItem> buildMenus();
    AppendPasterCharacter findTarget(float x, float y, RectF bounds);
    Bitmap getBitmap();
    void startRecognize(Future<Bitmap> futureBitmap);
    void stopRecognize();
}
