/*
 * Draws a quad whose fragment shader samples two 2D textures: the frame texture on unit 0 and a
 * mask texture on unit 1, each with its own per-vertex coordinates. The constructor fills the
 * coordinate buffers, builds the program from camera/rectVertex.glsl and camera/rectFragment.glsl,
 * caches the handles and ties each sampler to its unit, so it must run on a thread with a current
 * GL context. Callers set both texture ids, optionally the facing or custom coordinates, then call
 * draw on that same context.
 */
package com.eltator.ui.videocamera.core.program;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.eltator.beauty.opengl.GlUtil;
import com.eltator.ui.videoedit.widget.video_edit.gl.BaseRectangle;
import com.eltator.ui.videoedit.widget.video_edit.gl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.util.Rotation;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

// 原相机绘制前景二维矩形类
public class ForegroundRectangle extends BaseRectangle {

    // 顶点坐标数量
    private final int vertexCount = triangleCoords.length / 2;

    // 顶点数组跨度
    private final int vertexStride = 8;

    // 纹理坐标数组跨度
    private final int texCoordinateStride = 8;

    // shader中各变量的句柄
    private int positionHandle;
    private int texCoordinateHandle;
    private int texTextureUniformHandle;
    private int maskCoordinateHandle;
    private int maskTextureUniformHandle;

    // 纹理坐标
    private float frontTexCoordinates[] = {
            0, 1,
            0, 0,
            1, 1,
            1, 0
    };
    /**
     * Same corners as frontTexCoordinates with u replaced by 1 - u, which mirrors the image
     * horizontally; the first vertex reads u = 1 here instead of u = 0.
     */
    private float backTexCoordinates[] = {
            1, 1,
            1, 0,
            0, 1,
            0, 0
    };
    // 纹理坐标对应的缓冲区
    private FloatBuffer texCoordinateBuffer;

    // 蒙版纹理坐标
    private float[] maskFrontCoordinates = TextureRotationUtil.getRotation(Rotation.NORMAL,false,false);
    /**
     * Holds the same NORMAL rotation as maskFrontCoordinates, so switching facing leaves the mask
     * mapping unchanged.
     */
    private float[] maskBackCoordinates = TextureRotationUtil.getRotation(Rotation.NORMAL,false,false);
    /**
     * Kept for the object's life and refilled in place, which works because each refill has the
     * same eight floats.
     */
    private FloatBuffer maskCoordinateBuffer;
    private int externalMaskId;

    // 摄像头朝向
    private boolean isFrontFacing;

    // 要绘制的纹理id
    private int textureId;

    // 初始化相关数据
    public ForegroundRectangle(Context cxt) {
        super(cxt);

        // 初始化ByteBuffer
        isFrontFacing = true;
        initBuffer();
        // The flag was set true just above, so the front coordinates are loaded and a later
        // setFacing(true) returns without work.
        if (isFrontFacing) {
            ByteBuffer bb = ByteBuffer.allocateDirect(frontTexCoordinates.length * 4);
            bb.order(ByteOrder.nativeOrder());
            texCoordinateBuffer = bb.asFloatBuffer();
            texCoordinateBuffer.put(frontTexCoordinates);
            texCoordinateBuffer.position(0);
        } else {
            ByteBuffer bb = ByteBuffer.allocateDirect(backTexCoordinates.length * 4);
            bb.order(ByteOrder.nativeOrder());
            texCoordinateBuffer = bb.asFloatBuffer();
            texCoordinateBuffer.put(backTexCoordinates);
            texCoordinateBuffer.position(0);
        }
        ByteBuffer maskBuffer = ByteBuffer.allocateDirect(maskFrontCoordinates.length * 4);
        maskBuffer.order(ByteOrder.nativeOrder());
        maskCoordinateBuffer = maskBuffer.asFloatBuffer();
        maskCoordinateBuffer.put(maskFrontCoordinates);
        maskCoordinateBuffer.position(0);

        // 准备主程序
        int vertexShader = GLUtils.loadShader(GLES20.GL_VERTEX_SHADER, GLUtils.getString(cxt.getAssets(),"camera/rectVertex.glsl"));
        int fragmentShader = GLUtils.loadShader(GLES20.GL_FRAGMENT_SHADER, GLUtils.getString(cxt.getAssets(),"camera/rectFragment.glsl"));
        mProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgram, vertexShader);
        GLES20.glAttachShader(mProgram, fragmentShader);
        GLES20.glLinkProgram(mProgram);
        // The program must be current before the glUniform1i calls below, since uniform calls
        // apply to the program in use.
        GLES20.glUseProgram(mProgram);

        // 获取变量句柄
        positionHandle = GLES20.glGetAttribLocation(mProgram, "vPosition");
        texCoordinateHandle = GLES20.glGetAttribLocation(mProgram, "aTexCoordinate");
        texTextureUniformHandle = GLES20.glGetUniformLocation(mProgram, "uTexture");
        maskCoordinateHandle = GLES20.glGetAttribLocation(mProgram, "aMaskCoordinate");
        maskTextureUniformHandle = GLES20.glGetUniformLocation(mProgram, "maskTexture");

        // Sampler uniforms take texture unit numbers, not texture ids; these must match the
        // glActiveTexture units used in draw: mask on 1, frame on 0.
        GLES20.glUniform1i(maskTextureUniformHandle, 1);
        GLES20.glUniform1i(texTextureUniformHandle, 0);
    }

    /**
     * Drops the coordinate buffers after the base cleanup, so draw is not to be called afterward.
     */
    @Override
    public void destroy(){
        super.destroy();
        texCoordinateBuffer = null;
        maskCoordinateBuffer = null;
    }

    public void draw() {
        // 将程序加入OpenGL环境
        GLES20.glUseProgram(mProgram);
        GlUtil.checkGlError("glReadPixels");

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GlUtil.checkGlError("glReadPixels");

        // Both textures are bound as GL_TEXTURE_2D, so textureId and externalMaskId must name 2D
        // textures.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, externalMaskId);
        GlUtil.checkGlError("glReadPixels");


        // 准备顶点数据
        GLES20.glEnableVertexAttribArray(positionHandle);
        GlUtil.checkGlError("glReadPixels");
        // Stride 8 is two four-byte floats, so each vertex takes one (x, y) pair from the
        // inherited vertexBuffer.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, vertexStride, vertexBuffer);
        GlUtil.checkGlError("glReadPixels");

        // 准备纹理数据
        GLES20.glEnableVertexAttribArray(texCoordinateHandle);
        GlUtil.checkGlError("glReadPixels");
        GLES20.glVertexAttribPointer(texCoordinateHandle, 2,
                GLES20.GL_FLOAT, false, texCoordinateStride, texCoordinateBuffer);
        GlUtil.checkGlError("glReadPixels");


        GLES20.glEnableVertexAttribArray(maskCoordinateHandle);
        GlUtil.checkGlError("glReadPixels");
        GLES20.glVertexAttribPointer(maskCoordinateHandle, 2,
                GLES20.GL_FLOAT, false, texCoordinateStride, maskCoordinateBuffer);
        GlUtil.checkGlError("glReadPixels");
        // 绘制
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
        // Six unsigned-short indices from the inherited drawListBuffer make two triangles over the
        // four vertices.
        GlUtil.checkGlError("glReadPixels");

        GLES20.glDisableVertexAttribArray(positionHandle);
        GlUtil.checkGlError("glReadPixels");
        GLES20.glDisableVertexAttribArray(texCoordinateHandle);
        GlUtil.checkGlError("glReadPixels");
        GLES20.glDisableVertexAttribArray(maskCoordinateHandle);
        GlUtil.checkGlError("glReadPixels");

        // The active unit is still GL_TEXTURE1 here, so both unbinds clear unit 1 only; unit 0
        // keeps textureId bound.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,0);
    }

    // 设置纹理坐标缓冲区
    public void setCoordinateBuffer(float[] coordinate) {
        // Expects four (u, v) pairs, one per vertex in order, and allocates a fresh direct buffer
        // each call; isFrontFacing is left as is, so a later setFacing with a different value
        // replaces these coordinates.
        ByteBuffer bb = ByteBuffer.allocateDirect(coordinate.length * 4);
        bb.order(ByteOrder.nativeOrder());
        texCoordinateBuffer = bb.asFloatBuffer();
        texCoordinateBuffer.put(coordinate);
        texCoordinateBuffer.position(0);
        maskCoordinateBuffer.put(maskFrontCoordinates);
        maskCoordinateBuffer.position(0);
    }

    // 设置摄像头朝向，进而影响纹理映射
    public void setFacing(boolean front) {
        // Returns early when the facing is unchanged, avoiding a new direct buffer for the same
        // coordinates.
        if (isFrontFacing == front)
            return;
        isFrontFacing = front;
        if (isFrontFacing) {
            ByteBuffer bb = ByteBuffer.allocateDirect(frontTexCoordinates.length * 4);
            bb.order(ByteOrder.nativeOrder());
            texCoordinateBuffer = bb.asFloatBuffer();
            texCoordinateBuffer.put(frontTexCoordinates);
            texCoordinateBuffer.position(0);
            maskCoordinateBuffer.put(maskFrontCoordinates);
            maskCoordinateBuffer.position(0);
        } else {
            ByteBuffer bb = ByteBuffer.allocateDirect(backTexCoordinates.length * 4);
            bb.order(ByteOrder.nativeOrder());
            texCoordinateBuffer = bb.asFloatBuffer();
            texCoordinateBuffer.put(backTexCoordinates);
            texCoordinateBuffer.position(0);
            maskCoordinateBuffer.put(maskBackCoordinates);
            maskCoordinateBuffer.position(0);
        }
    }
    /**
     * Stored only; the mask is bound on unit 1 at the next draw.
     */
    public void setMaskId(int textureIds) {
        this.externalMaskId = textureIds;
    }

    // 设置要绘制的纹理id
    public void setTextureId(int id) {
        textureId = id;
    }
}
