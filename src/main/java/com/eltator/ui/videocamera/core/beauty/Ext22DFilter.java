package com.eltator.ui.videocamera.core.beauty;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.eltator.ui.videoedit.widget.video_edit.gl.FrameBuffer;
import com.eltator.ui.videoedit.widget.video_edit.gl.FullFrameRect;
import com.eltator.ui.videoedit.widget.video_edit.gl.Texture2dProgram;

/**
 * Turns the camera's external (OES) texture into a plain 2D texture: draws it into a framebuffer
 * of the capture size and hands on that framebuffer's texture. All calls need the GL context
 * current, surfaceCreated first.
 */
public class Ext22DFilter {

    private FullFrameRect mExtRect;
    private FrameBuffer mFrameBuffer;
    private final float[] mTexMatrix = new float[16];

    public void surfaceCreated() {
        mExtRect = new FullFrameRect(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT));
        Matrix.setIdentityM(mTexMatrix, 0);
    }

    /** The 2D texture holding the frame; the framebuffer is rebuilt when the size changes. */
    public int drawFrame(int oesTextureId, int width, int height) {
        if (mFrameBuffer == null || mFrameBuffer.getWidth() != width || mFrameBuffer.getHeight() != height) {
            if (mFrameBuffer != null) {
                mFrameBuffer.destroy();
            }
            mFrameBuffer = new FrameBuffer(width, height);
        }
        mFrameBuffer.bind();
        GLES20.glViewport(0, 0, width, height);
        mExtRect.drawFrame(oesTextureId, mTexMatrix);
        mFrameBuffer.unbind();
        return mFrameBuffer.getTexture();
    }

    public void surfaceDestroy() {
        if (mFrameBuffer != null) {
            mFrameBuffer.destroy();
            mFrameBuffer = null;
        }
        if (mExtRect != null) {
            mExtRect.release(true);
            mExtRect = null;
        }
    }
}
