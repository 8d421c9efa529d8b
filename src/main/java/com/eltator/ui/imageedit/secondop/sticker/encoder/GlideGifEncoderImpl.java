/*
 * Adapts Glide's AnimatedGifEncoder to GifEncoderInterface: init opens the output file and sets
 * looping, addFrame appends frames each with its own delay, and finish closes the GIF.
 */
package com.eltator.ui.imageedit.secondop.sticker.encoder;

import android.graphics.Bitmap;

import com.bumptech.glide.gifencoder.AnimatedGifEncoder;

import java.io.File;

public class GlideGifEncoderImpl implements GifEncoderInterface {

    AnimatedGifEncoder animatedGifEncoder;

    public GlideGifEncoderImpl() {
        animatedGifEncoder = new AnimatedGifEncoder();
    }

    @Override
    public void addFrame(Bitmap bitmap, int delay) {
        // The delay is set before the frame is added so it applies to this frame.
        animatedGifEncoder.setDelay(delay);
        animatedGifEncoder.addFrame(bitmap);
    }

    @Override
    public void finish() {
        animatedGifEncoder.finish();
    }

    @Override
    public void init(File file, int width, int height) {
        animatedGifEncoder.start(file.getAbsolutePath());
        animatedGifEncoder.setRepeat(0);

    }
}
