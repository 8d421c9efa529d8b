package com.eltator.ui.videoedit.widget.video_edit.gl;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * A quad drawn as two triangles: its four corners (x, y) in clip space, bottom-left, bottom-right,
 * top-left, top-right, and the program of the subclass that draws it.
 */
public class BaseRectangle {

    protected float[] triangleCoords = {
            -1f, -1f,
            1f, -1f,
            -1f, 1f,
            1f, 1f
    };
    private final short[] drawOrder = {0, 1, 2, 2, 1, 3};

    protected Context mContext;
    protected FloatBuffer vertexBuffer;
    protected ShortBuffer drawListBuffer;
    protected int mProgram;

    public BaseRectangle(Context context) {
        mContext = context;
    }

    /** Fills the vertex and index buffers from triangleCoords. */
    protected void initBuffer() {
        vertexBuffer = ByteBuffer.allocateDirect(triangleCoords.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(triangleCoords).position(0);
        drawListBuffer = ByteBuffer.allocateDirect(drawOrder.length * 2)
                .order(ByteOrder.nativeOrder()).asShortBuffer();
        drawListBuffer.put(drawOrder).position(0);
    }

    public void destroy() {
        GLES20.glDeleteProgram(mProgram);
        mProgram = 0;
        vertexBuffer = null;
        drawListBuffer = null;
    }
}
