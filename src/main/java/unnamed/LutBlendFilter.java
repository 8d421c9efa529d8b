/*
 * GPUImage filter that recolours the input through one of two colour lookup tables and blends the
 * result with the original by a signed intensity. The left bitmap serves as the table for negative
 * intensities and the right bitmap for positive ones, and both uploads are queued with runOnDraw
 * so they run on the GL thread. onInit finds the extra shader locations, onInitialized replays the
 * stored intensity and bitmaps, onDrawArraysPre binds both tables to texture units 3 and 4 before
 * each draw, and onDestroy deletes them.
 */
package unnamed;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;
import jp.co.cyberagent.android.gpuimage.util.Rotation;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

public class LutBlendFilter extends GPUImageFilter {
    /**
     * Sign picks the table and magnitude the blend weight: 0.3 mixes 30% of the right-table colour
     * into the original, -0.3 mixes 30% of the left-table colour, and 0 draws the original.
     */
    public float intensity;
    /**
     * Kept so onInitialized can upload them again once the program exists; recycled bitmaps are
     * skipped there.
     */
    public Bitmap leftBitmap, rightBitmap;

    public int intensityLocation;
    public int texture2Location;
    public int texture3Location;
    public int textureCoordinate2Location;
    public int textureCoordinate3Location;
    /**
     * -1 means no texture has been uploaded yet; the upload tasks only run while the id is -1.
     */
    public int leftTextureId = -1;
    public int rightTextureId = -1;
    /**
     * Direct, native-order buffers filled by setRotation and rewound before every draw.
     */
    public ByteBuffer textureCoordBuffer2;
    public ByteBuffer textureCoordBuffer3;

    public LutBlendFilter()
    {
        this(0f);
    }

    public LutBlendFilter(float intensity)
    {
        // lut3d treats the table as a 4x4 grid of tiles, each a quarter of the image on both axes:
        // blue scaled to 0..15 picks two neighbouring tiles, red and green pick the spot inside
        // each tile, inset by half of a 1/64 step, and the two samples are mixed by blue's
        // fraction. For blue 0.5, blueColor is 7.5, so tile 7 (column 3, row 1) and tile 8 (column
        // 0, row 2) are mixed half and half. Every branch keeps the original alpha.
        super("" +
                " attribute vec4 position;\n" +
                " attribute vec4 inputTextureCoordinate;\n" +
                " attribute vec4 inputTextureCoordinate2;\n" +
                " attribute vec4 inputTextureCoordinate3;\n" +
                " \n" +
                " varying vec2 textureCoordinate;\n" +
                " varying vec2 textureCoordinate2;\n" +
                " varying vec2 textureCoordinate3;\n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "     gl_Position = position;\n" +
                "     textureCoordinate = inputTextureCoordinate.xy;\n" +
                "     textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
                "     textureCoordinate3 = inputTextureCoordinate3.xy;\n" +
                " }"
                ,
                "" +
                        "precision highp float;\n" +
                        "\n" +
                        " varying highp vec2 textureCoordinate;\n" +
                        " varying highp vec2 textureCoordinate2; // TODO: This is not used\n" +
                        " varying highp vec2 textureCoordinate3;\n" +
                        " \n" +
                        " uniform sampler2D inputImageTexture;\n" +
                        " uniform sampler2D inputImageTexture2; // lookup texture for negative\n" +
                        " uniform sampler2D inputImageTexture3; // lookup texture for positive\n" +
                        " \n" +
                        " uniform lowp float intensity;\n" +
                        " \n" +
                        " vec4 lut3d(highp vec4 textureColor,sampler2D mapyTexture)\n" +
                        "{\n" +
                        "    mediump float blueColor = textureColor.b * 15.0;\n" +
                        "    mediump vec2 quad1;\n" +
                        "    quad1.y = max(min(4.0,floor(floor(blueColor) / 4.0)),0.0);\n" +
                        "    quad1.x = max(min(4.0,floor(blueColor) - (quad1.y * 4.0)),0.0);\n" +
                        "    \n" +
                        "    mediump vec2 quad2;\n" +
                        "    quad2.y = max(min(floor(ceil(blueColor) / 4.0),4.0),0.0);\n" +
                        "    quad2.x = max(min(ceil(blueColor) - (quad2.y * 4.0),4.0),0.0);\n" +
                        "    \n" +
                        "    highp vec2 texPos1;\n" +
                        "    texPos1.x = (quad1.x * 0.25) + 0.5/64.0 + ((0.25 - 1.0/64.0) * textureColor.r);\n" +
                        "    texPos1.y = (quad1.y * 0.25) + 0.5/64.0 + ((0.25 - 1.0/64.0) * textureColor.g);\n" +
                        "    \n" +
                        "    highp vec2 texPos2;\n" +
                        "    texPos2.x = (quad2.x * 0.25) + 0.5/64.0 + ((0.25 - 1.0/64.0) * textureColor.r);\n" +
                        "    texPos2.y = (quad2.y * 0.25) + 0.5/64.0 + ((0.25 - 1.0/64.0) * textureColor.g);\n" +
                        "    \n" +
                        "    vec4 newColor1 = texture2D(mapyTexture, texPos1);\n" +
                        "    vec4 newColor2 = texture2D(mapyTexture, texPos2);\n" +
                        "    vec4 newColor = mix(newColor1, newColor2, fract(blueColor));\n" +
                        "    return newColor;\n" +
                        "}\n" +
                        " \n" +
                        " void main()\n" +
                        " {\n" +
                        "     vec4 oralColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "     if (intensity > 0.0) {\n" +
                        "         gl_FragColor = mix(oralColor,lut3d(oralColor, inputImageTexture3), intensity);\n" +
                        "     } else if (intensity < 0.0) {\n" +
                        "         gl_FragColor = mix(oralColor,lut3d(oralColor, inputImageTexture2), intensity * -1.0);\n" +
                        "     } else {\n" +
                        "         gl_FragColor = oralColor;\n" +
                        "     }\n" +
                        "     gl_FragColor.a=oralColor.a;\n" +
                        " }"
        );

        // Only stored here; the uniform is set in onInitialized once its location is known.
        this.intensity = intensity;

        // Fills both coordinate buffers so they exist before the first draw.
        setRotation(Rotation.NORMAL, false, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting the ids lets onInitialized upload the kept bitmaps again after a later init.
        GLES20.glDeleteTextures(2, new int[]{leftTextureId,rightTextureId}, 0);
        leftTextureId = -1;
        rightTextureId = -1;
    }

    @Override
    public void onDrawArraysPre() {
        // Binds the left table to unit 3 for the negative sampler; the buffer is rewound because
        // the attribute reads from its current position.
        GLES20.glEnableVertexAttribArray(textureCoordinate2Location);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, leftTextureId);
        GLES20.glUniform1i(texture2Location, 3);
        textureCoordBuffer2.position(0);
        GLES20.glVertexAttribPointer(textureCoordinate2Location, 2, GLES20.GL_FLOAT, false, 0,
                textureCoordBuffer2);

        GLES20.glEnableVertexAttribArray(textureCoordinate3Location);
        // Same steps for the right table on unit 4 for the positive sampler.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, rightTextureId);
        GLES20.glUniform1i(texture3Location, 4);
        textureCoordBuffer3.position(0);
        GLES20.glVertexAttribPointer(textureCoordinate3Location, 2, GLES20.GL_FLOAT, false, 0,
                textureCoordBuffer3);
    }

    @Override
    public void onInit() {
        // The program exists only after super.onInit, so the lookups below must follow it.
        super.onInit();

        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
        textureCoordinate2Location = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        texture2Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        GLES20.glEnableVertexAttribArray(textureCoordinate2Location);
        textureCoordinate3Location = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate3");
        texture3Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture3");
        GLES20.glEnableVertexAttribArray(textureCoordinate3Location);
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Pushes the stored value now that intensityLocation is valid.
        setIntensity(intensity);
        if (leftBitmap != null && !leftBitmap.isRecycled()) {
            setLeftBitmap(leftBitmap);
        }
        if (rightBitmap != null && !rightBitmap.isRecycled()) {
            setRightBitmap(rightBitmap);
        }
    }

    public void setIntensity(final float intensity) {
        this.intensity = intensity;
        setFloat(intensityLocation, this.intensity);
    }

    public void setLeftBitmap(final Bitmap bitmap) {
        // A recycled bitmap is ignored and leaves the previous one in place; null clears the
        // stored bitmap and queues nothing.
        if (bitmap != null && bitmap.isRecycled()) {
            return;
        }
        this.leftBitmap = bitmap;
        if (bitmap == null)
            return;
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // Runs later on the GL thread, so recycling is checked again. An existing texture
                // is kept, and a newer bitmap is not uploaded until onDestroy resets the id.
                // Passing -1 asks loadTexture for a new texture, and false leaves the bitmap
                // unrecycled.
                if (leftTextureId == -1 && bitmap != null && !bitmap.isRecycled()) {
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                    leftTextureId = OpenGlUtils.loadTexture(bitmap, -1,
                            false);
                }
            }
        });
    }

    public void setRightBitmap(final Bitmap bitmap) {
        if (bitmap != null && bitmap.isRecycled()) {
            return;
        }
        this.rightBitmap = bitmap;
        if (bitmap == null)
            return;
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // Mirrors the left upload, on unit 4.
                if (rightTextureId == -1 && bitmap != null && !bitmap.isRecycled()) {
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
                    rightTextureId = OpenGlUtils.loadTexture(bitmap, -1,
                            false);
                }
            }
        });
    }

    public void setRotation(final Rotation rotation, final boolean flipHorizontal,
                            final boolean flipVertical) {
        // Both buffers get the same coordinates; flipping only the float view leaves each byte
        // buffer at position 0, where glVertexAttribPointer starts reading.
        float[] textureCords = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
        // 32 bytes hold eight float coordinates
        ByteBuffer textureCords2 = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder());
        FloatBuffer textureCords2Floats = textureCords2.asFloatBuffer();
        textureCords2Floats.put(textureCords);
        textureCords2Floats.flip();
        textureCoordBuffer2 = textureCords2;
        ByteBuffer textureCords3 = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder());
        FloatBuffer textureCords3Floats = textureCords3.asFloatBuffer();
        textureCords3Floats.put(textureCords);
        textureCords3Floats.flip();
        textureCoordBuffer3 = textureCords3;
    }
}
