/*
 * Keeps one offscreen framebuffer whose RGBA texture is its colour attachment. What is drawn while
 * it is bound can later be sampled through getCacheTextureId. Both GL objects are created on the
 * first bind and recreated whenever the size changes; destroyFrameBuffer frees them.
 */
package com.eltator.ui.dynamicbg;

import android.opengl.GLES20;

/**
 * An offscreen framebuffer whose colour texture (the cache texture) holds the last frame drawn
 * into it. It is made, or made anew, at the size asked for when bound. Needs the GL context current.
 */
public class FrameBuffer {

    /**
     * The names live in one-element arrays because glGen calls write into arrays. A value of 0
     * means nothing is allocated.
     */
    private final int[] mFrameBuffer = new int[1];
    private final int[] mCacheTexture = new int[1];
    private int mWidth;
    private int mHeight;

    public void bindFrameBuffer(int width, int height) {
        // For example, binding at 720x1280 after 1080x1920 deletes the old pair and allocates a
        // new texture at the new size.
        if (mFrameBuffer[0] == 0 || width != mWidth || height != mHeight) {
            destroyFrameBuffer();
            mWidth = width;
            mHeight = height;
            GLES20.glGenFramebuffers(1, mFrameBuffer, 0);
            GLES20.glGenTextures(1, mCacheTexture, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mCacheTexture[0]);
            // A null pixel pointer only reserves storage; the content comes from drawing into the
            // framebuffer.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, mCacheTexture[0], 0);
    }

    public void unBindFrameBuffer() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public int getCacheTextureId() {
        return mCacheTexture[0];
    }

    public void destroyFrameBuffer() {
        if (mFrameBuffer[0] != 0) {
            GLES20.glDeleteFramebuffers(1, mFrameBuffer, 0);
            GLES20.glDeleteTextures(1, mCacheTexture, 0);
            // Zeroing the names makes a second destroy do nothing and forces the next bind to
            // recreate both objects.
            mFrameBuffer[0] = 0;
            mCacheTexture[0] = 0;
        }
    }
}
