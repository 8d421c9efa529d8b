/*
 * Wraps a GL framebuffer object with one RGBA texture as its colour attachment. The constructor
 * allocates and attaches both, then unbinds them, so it must run on a thread with a current GL
 * context. bind sends drawing into the texture, unbind sends it back to the default framebuffer,
 * and getTextureId gives the texture for sampling. release and destroy both free the two GL names
 * in that same context.
 */
package unnamed;

import android.opengl.GLES20;

/**
 * An offscreen framebuffer with a colour texture of the given size: a filter pass draws into it
 * between bind and unbind, and the next pass reads its texture.
 */
public class TextureFrameBuffer {
    /**
     * One-element arrays, because glGen and glDelete write and read names through arrays.
     */
    private final int[] mFrameBuffer = new int[1];
    private final int[] mTexture = new int[1];

    public TextureFrameBuffer(int width, int height) {
        GLES20.glGenFramebuffers(1, mFrameBuffer, 0);
        GLES20.glGenTextures(1, mTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture[0]);
        // Null data allocates storage only; its contents stay undefined until something is drawn
        // into it.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        // Linear filtering and edge clamping; OpenGL ES 2.0 needs clamping for textures whose
        // sizes are not powers of two.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, mTexture[0], 0);
        // Binds 0 to both targets so later draws and texture calls do not reach these objects by
        // accident.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public void bind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer[0]);
    }

    /**
     * Binds 0, the default framebuffer, rather than whatever was bound before bind.
     */
    public void unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public int getTextureId() {
        return mTexture[0];
    }

    /**
     * Once freed, the framebuffer and texture id must not be used again.
     */
    public void release() {
        GLES20.glDeleteTextures(1, mTexture, 0);
        GLES20.glDeleteFramebuffers(1, mFrameBuffer, 0);
    }

    /**
     * Same as release.
     */
    public void destroy() {
        release();
    }
}
