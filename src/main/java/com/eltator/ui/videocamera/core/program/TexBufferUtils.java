/*
 * Copies a 2D texture's pixels to memory by rendering it with a plain GPUImageFilter into an
 * offscreen w×h framebuffer and reading that back as RGBA bytes; it needs a current GL context.
 */
package com.eltator.ui.videocamera.core.program;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.Rotation;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

import unnamed.FilterRenderer;
import unnamed.TextureFrameBuffer;

public class TexBufferUtils {
    public static ByteBuffer toBuffer(int tex, int w, int h) {
        TextureFrameBuffer fb = new TextureFrameBuffer(w, h);
        fb.bind();

        // 将纹理绘制到帧缓冲
        GPUImageFilter filter = new GPUImageFilter();
        filter.ifNeedInit();
        filter.onOutputSizeChanged(w, h);

        float[] vertex = FilterRenderer.VERTEX_COORDS;
        // 准备顶点
        FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(vertex.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(vertex).position(0);
        // 准备纹理点
        FloatBuffer textureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        textureBuffer.put(TextureRotationUtil.getRotation(Rotation.NORMAL,false,false)).position(0);
        filter.onDraw(tex, vertexBuffer, textureBuffer);


        filter.destroy();

        // Heap buffer of w*h*4 bytes, e.g. 24 for a 2×3 texture; glReadPixels starts at the
        // lower-left, so the first row stored is the framebuffer's bottom row.
        ByteBuffer buffer = ByteBuffer.allocate(w * h * 4);
        buffer.rewind();

        // 读取像素到内存
        GLES20.glReadPixels(
                0, 0,
                w, h,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE,
                buffer
        );
        buffer.rewind();
        // Pixels are read before unbinding, while the offscreen framebuffer is still bound.
        fb.unbind();
        fb.destroy();


        return buffer;
    }
}
