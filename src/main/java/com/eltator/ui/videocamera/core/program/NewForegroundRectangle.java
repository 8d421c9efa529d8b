/*
 * Draws one 2D texture onto a quad whose corners are placed by an android.graphics.Matrix, blended
 * over what is already in the framebuffer. The constructor builds the program from the foreground
 * shaders and turns on blending; setMatrix rewrites the inherited vertex buffer, setExternalTexId
 * picks the texture, and draw renders them on the current GL context.
 */
package com.eltator.ui.videocamera.core.program;

import android.content.Context;
import android.graphics.Matrix;
import android.opengl.GLES20;

import com.eltator.beauty.opengl.GlUtil;
import com.eltator.ui.videoedit.widget.video_edit.gl.BaseRectangle;
import com.eltator.ui.videoedit.widget.video_edit.gl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class NewForegroundRectangle extends BaseRectangle {

    private final int vertexCount = triangleCoords.length / 2;
    private final int vertexStride = 8;
    private final int texCoordinateStride = 8;
    private int positionHandle;
    private int texCoordinateHandle;
    private int texTextureUniformHandle;

    private float frontTexCoordinates[] = {
            0, 0,
            1, 0,
            0, 1,
            1, 1
    };
    /**
     * Scratch matrix for setMatrix, so the caller's matrix is copied rather than modified.
     */
    private Matrix cacheMatrix;

    private FloatBuffer texCoordinateBuffer;
    private int externalTexId;


    public NewForegroundRectangle(Context cxt) {
        super(cxt);

        // 初始化ByteBuffer
        initBuffer();
        ByteBuffer bb = ByteBuffer.allocateDirect(frontTexCoordinates.length * 4);
        bb.order(ByteOrder.nativeOrder());
        texCoordinateBuffer = bb.asFloatBuffer();
        texCoordinateBuffer.put(frontTexCoordinates);
        texCoordinateBuffer.position(0);


        // 准备主程序
        int vertexShader = GLUtils.loadShader(GLES20.GL_VERTEX_SHADER, GLUtils.getString(cxt.getAssets(),"camera/foregroundVertex.glsl"));
        int fragmentShader = GLUtils.loadShader(GLES20.GL_FRAGMENT_SHADER, GLUtils.getString(cxt.getAssets(),"camera/foregroundFragment.glsl"));
        mProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgram, vertexShader);
        GLES20.glAttachShader(mProgram, fragmentShader);
        GLES20.glLinkProgram(mProgram);
        GLES20.glUseProgram(mProgram);

        // 获取变量句柄
        positionHandle = GLES20.glGetAttribLocation(mProgram, "vPosition");
        texCoordinateHandle = GLES20.glGetAttribLocation(mProgram, "aTexCoordinate");
        texTextureUniformHandle = GLES20.glGetUniformLocation(mProgram, "uTexture");

        GLES20.glUniform1i(texTextureUniformHandle, 0);

        // Blending is global GL state and stays on for later draws on this context; GL_ONE with
        // GL_ONE_MINUS_SRC_ALPHA composites source over destination for colors already multiplied
        // by alpha.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        cacheMatrix = new Matrix();
    }

    @Override
    public void destroy() {
        super.destroy();
        texCoordinateBuffer = null;
    }

    public void draw() {
        // 将程序加入OpenGL环境
        GLES20.glUseProgram(mProgram);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Bound on unit 0, matching the uTexture sampler unit set in the constructor.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, externalTexId);

        // 准备顶点数据
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, vertexStride, vertexBuffer);

        // 准备纹理数据
        GLES20.glEnableVertexAttribArray(texCoordinateHandle);
        GlUtil.checkGlError("glReadPixels");

        // Texture coordinates pair with vertices in order, so the first vertex written by
        // setMatrix, (0, arHeight), samples (0, 0).
        GLES20.glVertexAttribPointer(texCoordinateHandle, 2,
                GLES20.GL_FLOAT, false, texCoordinateStride, texCoordinateBuffer);
        GlUtil.checkGlError("glReadPixels");


        // 绘制
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
        GlUtil.checkGlError("glReadPixels");

        GLES20.glDisableVertexAttribArray(positionHandle);
        GlUtil.checkGlError("glReadPixels");

        GLES20.glDisableVertexAttribArray(texCoordinateHandle);
        GlUtil.checkGlError("glReadPixels");

    }

    public void setExternalTexId(int id) {
        this.externalTexId = id;
    }

    /**
     * The rectangle corners go through the caller's matrix, then the post steps turn sticker
     * pixels into normalized device coordinates. Example: identity matrix, arWidth = stickerWidth
     * = 100, arHeight = stickerHeight = 200: (100, 200) becomes (1, 1), then (2, 2), then (1, 1),
     * then (1, -1); (0, 0) ends at (-1, 1), so pixel y grows downward on screen.
     */
    public void setMatrix(Matrix matrix, int arWidth, int arHeight, int stickerWidth, int stickerHeight) {
        triangleCoords[0] = 0;
        triangleCoords[1] = arHeight;
        triangleCoords[2] = arWidth;
        triangleCoords[3] = arHeight;
        triangleCoords[4] = 0;
        triangleCoords[5] = 0;
        triangleCoords[6] = arWidth;
        triangleCoords[7] = 0;
        // Post operations apply after the caller's transform, so that transform works in sticker
        // pixels.
        cacheMatrix.set(matrix);
        // 映射到归一化设备坐标，并翻转y轴
        cacheMatrix.postScale(1f / stickerWidth, 1f / stickerHeight);
        cacheMatrix.postScale(2F, 2F);
        cacheMatrix.postTranslate(-1, -1);
        cacheMatrix.postScale(1F, -1F);
        cacheMatrix.mapPoints(triangleCoords);
        // Rewound before and after the refill so the put starts at index 0 and draw reads from the
        // first vertex.
        vertexBuffer.rewind();
        vertexBuffer.put(triangleCoords);
        vertexBuffer.rewind();
    }
}
