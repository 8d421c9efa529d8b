/*
 * Draws a texture over a full quad with a small GL program. The constructor keeps the shader
 * sources and fills direct buffers with the quad's corners and matching texture coordinates.
 * create compiles and links them and looks up the attribute and uniform locations. draw uses the
 * program, uploads both matrices, binds the texture on unit 0 and draws four vertices as a
 * triangle strip. Subclasses choose the texture target, and callers may fill the vertex matrix.
 */
package com.eltator.ui.dynamicbg.shader;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.eltator.beauty.opengl.GlUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A GL program that draws a texture on a quad given as a triangle strip: attributes aVertexCo and
 * aTextureCo, uniforms uVertexMatrix, uTextureMatrix and uTexture. create makes the program;
 * every call needs the GL context current.
 */
public abstract class BaseFilter {

    private final String mVertex;
    private final String mFragment;
    /**
     * 0 before create and after destroy.
     */
    protected int mProgram;
    private int mGLVertexCo;
    private int mGLTextureCo;
    private int mGLVertexMatrix;
    private int mGLTextureMatrix;
    private int mGLTexture;
    private final float[] mVertexMatrix = new float[16];
    private final float[] mTextureMatrix = new float[16];
    private FloatBuffer mVertexBuffer;
    private FloatBuffer mTextureBuffer;
    /**
     * Protected so subclasses can read the size given to sizeChanged.
     */
    protected int mWidth;
    protected int mHeight;

    /** res: where the shaders' assets would come from; the sources here are given as text. */
    public BaseFilter(Resources res, String vertex, String fragment) {
        mVertex = vertex;
        mFragment = fragment;
        Matrix.setIdentityM(mVertexMatrix, 0);
        Matrix.setIdentityM(mTextureMatrix, 0);
        // Strip order top-left, bottom-left, top-right, bottom-right in clip space from -1 to 1,
        // so the two triangles cover the whole viewport.
        setVertexCo(new float[]{-1f, 1f, -1f, -1f, 1f, 1f, 1f, -1f});
        // Texture points pair with the corners in the same order: the top-left vertex takes (0,0)
        // and the bottom-left (0,1).
        setTextureCo(new float[]{0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f});
    }

    public void create() {
        int vertex = GlUtil.loadShader(GLES20.GL_VERTEX_SHADER, mVertex);
        int fragment = GlUtil.loadShader(GLES20.GL_FRAGMENT_SHADER, mFragment);
        mProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgram, vertex);
        GLES20.glAttachShader(mProgram, fragment);
        GLES20.glLinkProgram(mProgram);
        GlUtil.checkGlError("glLinkProgram");
        // The linked program keeps what it needs, so the shader objects can be deleted right away.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        // These names must match the shader sources; a name not found yields -1.
        mGLVertexCo = GLES20.glGetAttribLocation(mProgram, "aVertexCo");
        mGLTextureCo = GLES20.glGetAttribLocation(mProgram, "aTextureCo");
        mGLVertexMatrix = GLES20.glGetUniformLocation(mProgram, "uVertexMatrix");
        mGLTextureMatrix = GLES20.glGetUniformLocation(mProgram, "uTextureMatrix");
        mGLTexture = GLES20.glGetUniformLocation(mProgram, "uTexture");
    }

    public void sizeChanged(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public float[] getVertexMatrix() {
        return mVertexMatrix;
    }

    public void setVertexCo(float[] vertexCo) {
        mVertexBuffer = toBuffer(vertexCo);
    }

    public void setTextureCo(float[] textureCo) {
        mTextureBuffer = toBuffer(textureCo);
    }

    public void draw(int texture) {
        GLES20.glUseProgram(mProgram);
        // Both matrices are uploaded on every draw, so edits to the vertex matrix array show on
        // the next frame.
        GLES20.glUniformMatrix4fv(mGLVertexMatrix, 1, false, mVertexMatrix, 0);
        GLES20.glUniformMatrix4fv(mGLTextureMatrix, 1, false, mTextureMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(getTextureTarget(), texture);
        // The sampler reads unit 0, the one just made active.
        GLES20.glUniform1i(mGLTexture, 0);
        GLES20.glEnableVertexAttribArray(mGLVertexCo);
        GLES20.glVertexAttribPointer(mGLVertexCo, 2, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(mGLTextureCo);
        GLES20.glVertexAttribPointer(mGLTextureCo, 2, GLES20.GL_FLOAT, false, 0, mTextureBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mGLVertexCo);
        GLES20.glDisableVertexAttribArray(mGLTextureCo);
        // Leaves no texture bound on this target for whatever GL work follows.
        GLES20.glBindTexture(getTextureTarget(), 0);
    }

    /** The kind of texture drawn: a plain 2D one here. */
    protected int getTextureTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    public void destroy() {
        // create must run again before the next draw.
        GLES20.glDeleteProgram(mProgram);
        mProgram = 0;
    }

    private static FloatBuffer toBuffer(float[] values) {
        // GL reads vertex data from native memory, so the buffer is direct and in native byte
        // order, 4 bytes per float: 8 floats take 32 bytes.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Rewound to 0 so GL reads from the first value.
        buffer.put(values).position(0);
        return buffer;
    }
}
