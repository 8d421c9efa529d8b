package com.eltator.ui.imageedit.secondop.sticker.encoder;

import android.graphics.Bitmap;

import java.io.File;

/** Writes an animated GIF: started on a file, frames added with their delay, then finished. */
public interface GifEncoderInterface {
    void init(File file, int width, int height);

    void addFrame(Bitmap bitmap, int delay);

    void finish();
}
