/*
 * Draws a sub-rectangle of the input texture across the whole output by changing the texture
 * coordinates rather than cutting pixels. The filter owns its own vertex and texture buffers.
 * setCropRect turns the crop rectangle into four corner coordinates through computeCoords and
 * writes them into the texture buffer. onDraw always passes these buffers to the base draw in
 * place of the ones it receives. The shaders only pass the coordinate through and sample the
 * texture.
 */
package unnamed;

import android.graphics.RectF;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.Rotation;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

public class CropFilter extends GPUImageFilter {

    /**
     * Direct, native-order buffers, the form that GLES20 attribute pointers read from Java; each
     * is allocated once and reused.
     */
    public final FloatBuffer vertexBuffer;
    public final FloatBuffer textureBuffer;

    /**
     * Held in normalised 0 to 1 texture units, not pixels; the default covers the whole texture.
     */
    public RectF cropRect = new RectF(0, 0, 1, 1);

    public CropFilter() {
        this(1.0f);
    }

    public CropFilter(float amount) {
        super("attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        " \n" +
                        "varying vec2 textureCoordinate;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                "precision highp float;\n" +
                        "varying highp vec2 textureCoordinate;\n" +
                        "\n" +
                "    uniform sampler2D inputImageTexture;\n" +
                "\n" +
                "    void main()\n" +
                "    {\n" +
                "        gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    }");

        // 4 is the byte size of a float.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(FilterRenderer.VERTEX_COORDS.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        vertexBuffer = byteBuffer.asFloatBuffer();
        vertexBuffer.put(FilterRenderer.VERTEX_COORDS).position(0);
        ByteBuffer textureByteBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4);
        textureByteBuffer.order(ByteOrder.nativeOrder());
        textureBuffer = textureByteBuffer.asFloatBuffer();
        textureBuffer.put(TextureRotationUtil.TEXTURE_NO_ROTATION).position(0);
    }

    /**
     * Corners go in the order (left,top), (right,top), (left,bottom), (right,bottom). The rotation
     * is applied first, then the horizontal flip on the x values, then the vertical flip on the y
     * values. Example: with ROTATION_90 and a rect with left 0.25 and top 0.1, the first pair
     * (0.25, 0.1) becomes (0.1, 0.75).
     */
    public final float[] computeCoords(Rotation mode, boolean hFlip, boolean vFlip){
        float x1 = cropRect.left;
        float y1 = cropRect.top;
        float x2 = cropRect.right;
        float y2 = cropRect.bottom;
        float[] coords = new float[] { x1, y1, x2, y1, x1, y2, x2, y2 };
        float temp;
        switch(mode){
            case ROTATION_90:
                temp = coords[0];
                coords[0] = coords[1];
                coords[1] = flipCoordinate(temp);
                temp = coords[2];
                coords[2] = coords[3];
                coords[3] = flipCoordinate(temp);
                temp = coords[4];
                coords[4] = coords[5];
                coords[5] = flipCoordinate(temp);
                temp = coords[6];
                coords[6] = coords[7];
                coords[7] = flipCoordinate(temp);
                break;

            case ROTATION_180:
                coords[0] = x2;
                coords[1] = y2;
                coords[2] = x1;
                coords[3] = y2;
                coords[4] = x2;
                coords[5] = y1;
                coords[6] = x1;
                coords[7] = y1;
                break;

            case ROTATION_270:
                coords[0] = y2;
                coords[1] = flipCoordinate(x2);
                coords[2] = y2;
                coords[3] = flipCoordinate(x1);
                coords[4] = y1;
                coords[5] = flipCoordinate(x2);
                coords[6] = y1;
                coords[7] = flipCoordinate(x1);
                break;

            default:
            case NORMAL:
                break;
        }
        if(hFlip){
            coords = new float[] { flipCoordinate(coords[0]),
                    coords[1],
                    flipCoordinate(coords[2]),
                    coords[3],
                    flipCoordinate(coords[4]),
                    coords[5],
                    flipCoordinate(coords[6]),
                    coords[7],
            };
        }
        if(vFlip){
            coords = new float[] { coords[0],
                    flipCoordinate(coords[1]),
                    coords[2],
                    flipCoordinate(coords[3]),
                    coords[4],
                    flipCoordinate(coords[5]),
                    coords[6],
                    flipCoordinate(coords[7]),
            };
        }
        return coords;
    }

    /**
     * Mirrors a coordinate within 0 to 1, so 0.25 becomes 0.75.
     */
    public final float flipCoordinate(float point){
        return 1f - point;
    }

    /**
     * Always computed with no rotation or flip. The RectF is kept by reference, so later edits to
     * it change nothing drawn until setCropRect is called again. A null rectangle throws in
     * computeCoords after it has been stored.
     */
    public void setCropRect(RectF cropRect) {
        this.cropRect = cropRect;
        float[] textureCoords = computeCoords(Rotation.NORMAL, false, false);
        // clear resets the position so the put writes from index 0 without overflowing the buffer;
        // flip then rewinds it for GL to read.
        textureBuffer.clear();
        textureBuffer.put(textureCoords);
        textureBuffer.flip();
    }

    @Override
    public void onDraw(final int textureId, FloatBuffer cubeBuffer,
                          FloatBuffer textureBuffer) {
        // The cube and texture buffers passed in are ignored; this.textureBuffer refers to the
        // field, not the parameter with the same name.
        super.onDraw(textureId, vertexBuffer, this.textureBuffer);
    }
}
