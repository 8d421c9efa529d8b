package com.eltator.ui.videoedit.widget.video_edit.gl;

import unnamed.TextureFrameBuffer;

/** An offscreen framebuffer that remembers its size, so a renderer can tell when to rebuild it. */
public class FrameBuffer extends TextureFrameBuffer {

    private final int mWidth;
    private final int mHeight;

    public FrameBuffer(int width, int height) {
        super(width, height);
        mWidth = width;
        mHeight = height;
    }

    public int getTexture() {
        return getTextureId();
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
