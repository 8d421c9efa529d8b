/*
 * Draws an input GL texture with an overlay bitmap composited on top into whatever framebuffer is
 * bound. The constructor fills the quad buffers without needing GL. onCreate compiles the program
 * and looks up its handles, and it must run on a thread with a current GL context before draw.
 * setOverlay uploads the bitmap into the overlay texture. draw(texture) clears, activates the
 * program, binds the input to unit 0 and the overlay to unit 3, then draws. destroy frees the
 * program and the overlay texture.
 */
package com.eltator.ui.dynamicbg.shader;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import androidx.annotation.WorkerThread;

import com.eltator.beauty.opengl.GlUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;

public class OverlayBlendingFilter {

    private static final String VERTEX_SHADER =
            "attribute vec4 aVertexCo;\n" +
                    "attribute vec2 aTextureCo;\n" +
                    "\n" +
                    "varying vec2 vTextureCo;\n" +
                    "\n" +
                    "void main(){\n" +
                    "    gl_Position = aVertexCo;\n" +
                    "    vTextureCo = aTextureCo;\n" +
                    "}";

    /**
     * Samples the input with y flipped and blends as original.rgb * (1 - overlay.a) + overlay.rgb,
     * forcing alpha to 1. For example, overlay alpha 0.25 with rgb (0.2, 0, 0) over grey 0.8 gives
     * (0.8, 0.6, 0.6). The overlay colour is added without being scaled by its own alpha.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
                    "varying vec2 vTextureCo;\n" +
                    "uniform sampler2D uTexture;\n" +
                    "uniform sampler2D uOverlayTexture;\n" +
                    "void main() {\n" +
                    "    vec4 overlayColor = texture2D(uOverlayTexture, vTextureCo);\n" +
                    "    vec4 originalColor = texture2D(uTexture, vec2(vTextureCo.x, 1. - vTextureCo.y));\n" +
                    "    gl_FragColor = vec4(originalColor.rgb * (1. - overlayColor.a) + overlayColor.rgb, 1.);\n" +
                    "}";

    private String mVertex = VERTEX_SHADER;
    private String mFragment = FRAGMENT_SHADER;

    private int mGLProgram;
    private int mGLVertexCo;
    private int mGLTextureCo;
    private int mGLOriginalTexture;

    private int mOverlayTextureUniform;

    private FloatBuffer mVertexBuffer;
    private FloatBuffer mOriginalTextureBuffer;

    private int mOverlayTexture;

    public OverlayBlendingFilter() {
        initBuffer();
    }

    /**
     * Returns 0 if either shader fails to compile or the link fails, and logs the link error.
     * After linking, the shader objects are flagged for deletion; GL keeps them alive while they
     * are attached to the program.
     */
    private int createGLProgram(String vertexShader, String fragmentShader) {

        int vertex = GlUtil.loadShader(GLES20.GL_VERTEX_SHADER, vertexShader);

        if (vertex == 0) {
            return 0;
        }

        int fragment = GlUtil.loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);

        if (fragment == 0) {
            return 0;
        }

        int program = GLES20.glCreateProgram();

        if (program != 0) {
            GLES20.glAttachShader(program, vertex);
            GLES20.glAttachShader(program, fragment);
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] != GLES20.GL_TRUE) {
                Log.e("createGLProgram", "Could not link program:"
                        + GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }

        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);

        return program;
    }

    /**
     * Each buffer holds 4 vertices of 2 floats (8 * 4 = 32 bytes). It uses direct, native-order
     * memory because glVertexAttribPointer reads it from native code.
     */
    private void initBuffer() {

        // vertex buffer
        ByteBuffer buffer = ByteBuffer.allocateDirect(8 * 4);
        buffer.order(ByteOrder.nativeOrder());
        mVertexBuffer = buffer.asFloatBuffer();
        // The vertex order bottom-left, top-left, bottom-right, top-right forms a full-screen quad
        // as a GL_TRIANGLE_STRIP.
        float[] vertexes = new float[]{
                -1F, -1F,
                -1F, 1F,
                1F, -1F,
                1F, 1F
        };
        mVertexBuffer.put(vertexes);
        mVertexBuffer.position(0);

        // original texture buffer
        buffer = ByteBuffer.allocateDirect(8 * 4);
        buffer.order(ByteOrder.nativeOrder());
        mOriginalTextureBuffer = buffer.asFloatBuffer();
        // t runs 1 to 0 from bottom to top, so the overlay bitmap's first row lands at the top.
        // The shader's 1 - y flip means the input texture is sampled with t = 0 at the bottom.
        vertexes = new float[]{
                0F, 1F,
                0F, 0F,
                1F, 1F,
                1F, 0F
        };
        mOriginalTextureBuffer.put(vertexes);
        mOriginalTextureBuffer.position(0);
    }

    /**
     * Each sampler uniform must name the same unit that its texture is bound to: 0 for the input,
     * 3 for the overlay. glUniform1i applies to the current program, so onUseProgram must run
     * first.
     */
    private void onBindTexture(int texture) {

        //original texture
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(mGLOriginalTexture, 0);

        //overlay texture
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mOverlayTexture);
        GLES20.glUniform1i(mOverlayTextureUniform, 3);
    }

    /**
     * Clears to fully transparent black before each frame.
     */
    private void onClear() {
        GLES20.glClearColor(0F, 0F, 0F, 0F);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }

    private void onDraw() {

        // Stride 0 means tightly packed pairs. The attributes are disabled after the draw so no
        // later drawing reads these client buffers.
        GLES20.glEnableVertexAttribArray(mGLVertexCo);
        GLES20.glVertexAttribPointer(mGLVertexCo, 2, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(mGLTextureCo);
        GLES20.glVertexAttribPointer(mGLTextureCo, 2, GLES20.GL_FLOAT, false, 0, mOriginalTextureBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mGLVertexCo);
        GLES20.glDisableVertexAttribArray(mGLTextureCo);
    }

    private void onUseProgram() {
        GLES20.glUseProgram(mGLProgram);
    }

    /**
     * Setting the id to -1 makes the > 0 check in setOverlay skip deleting it a second time.
     */
    public void destroy() {
        GLES20.glDeleteProgram(mGLProgram);
        GLES20.glDeleteTextures(1, new int[]{mOverlayTexture}, 0);
        mOverlayTexture = -1;
    }

    /**
     * The order matters: the clear comes first, then the program is made current so the uniform
     * writes in onBindTexture reach it.
     */
    public void draw(int texture) {
        onClear();
        onUseProgram();
        onBindTexture(texture);
        onDraw();
    }

    /**
     * If linking fails, mGLProgram is 0 and the lookups return -1.
     */
    public void onCreate() {

        mGLProgram = createGLProgram(mVertex, mFragment);
        mGLVertexCo = GLES20.glGetAttribLocation(mGLProgram, "aVertexCo");
        mGLTextureCo = GLES20.glGetAttribLocation(mGLProgram, "aTextureCo");
        mGLOriginalTexture = GLES20.glGetUniformLocation(mGLProgram, "uTexture");
        mOverlayTextureUniform = GLES20.glGetUniformLocation(mGLProgram, "uOverlayTexture");
    }

    @WorkerThread
    public void setOverlay(Bitmap overlay) {
        // Unit 3 is made active before the upload so the texture binding made by loading does not
        // replace the input on unit 0. Any previous overlay is deleted first.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);

        if (mOverlayTexture > 0) {
            GLES20.glDeleteTextures(1, new int[]{mOverlayTexture}, 0);
        }
        // Passing -1 asks GPUImage's loadTexture for a new texture instead of updating an existing
        // one, and false leaves the bitmap unrecycled.
        mOverlayTexture = OpenGlUtils.loadTexture(overlay, -1, false);
    }
}
