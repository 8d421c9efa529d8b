/*
 * GPU image filter that blends 2 to 10 input images. The first input goes through the base
 * GPUImageFilter, and each further input gets an InputAttrPack holding its texture id, shader
 * attribute and uniform locations and its texture coordinate buffer. The one-shader constructor
 * generates a vertex shader with extra numbered coordinate attributes and varyings for those
 * inputs. Calls follow a set order: setBitmaps queues texture uploads on the GL thread, onInit
 * looks up locations, onDrawArraysPre binds every extra texture to units 3 and up before each
 * draw, and onDestroy deletes the textures and marks them unloaded.
 */
package unnamed;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.telmetor.baseframework.function.FpUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;
import jp.co.cyberagent.android.gpuimage.util.Rotation;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

public class MultiInputFilter extends GPUImageFilter {
    /**
     * The three %s slots are filled by makeVertexShader with extra attribute declarations, extra
     * varying declarations and the assignments placed inside main.
     */
    private static final String VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "%s \n"
            + "varying vec2 textureCoordinate;\n"
            + "%s \n"
            + "void main()\n"
            + "{\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "%s}";

    /**
     * Pack i uses texture unit 3 + i, which must match the sampler value set in onDrawArraysPre;
     * twelve units cover more than the nine extra inputs allowed.
     */
    private static final int[] GLES20_TEXTURES = {
            GLES20.GL_TEXTURE3,
            GLES20.GL_TEXTURE4,
            GLES20.GL_TEXTURE5,
            GLES20.GL_TEXTURE6,
            GLES20.GL_TEXTURE7,
            GLES20.GL_TEXTURE8,
            GLES20.GL_TEXTURE9,
            GLES20.GL_TEXTURE10,
            GLES20.GL_TEXTURE11,
            GLES20.GL_TEXTURE12,
            GLES20.GL_TEXTURE13,
            GLES20.GL_TEXTURE14
    };

    /**
     * Holds one pack per extra input, so inputBitmapCount - 1 packs; the first input is handled by
     * the base filter.
     */
    private List<InputAttrPack> mInputAttrPacks;

    public MultiInputFilter(String fragmentShader, int inputBitmapCount) {
        // The generated vertex shader is sized for the same input count that the packs are built
        // for.
        this(makeVertexShader(inputBitmapCount), fragmentShader, inputBitmapCount);
    }

    /**
     * @param fragmentShader 片段着色器需要定义 inputImageTexture2
     * @param inputBitmapCount 输入图片的张数
     */
    public MultiInputFilter(String vertexShader, String fragmentShader, int inputBitmapCount) {
        super(vertexShader, fragmentShader);

        // Checked after the super call because Java requires that call first; for a count of 3
        // this creates two packs, named with suffixes 2 and 3.
        if (inputBitmapCount < 2 || inputBitmapCount > 10) {
            throw new IllegalArgumentException("Input count mast between 2 and 10");
        }
        mInputAttrPacks = new ArrayList<>(inputBitmapCount - 1);
        for (int i = 0; i < inputBitmapCount - 1; ++i) {
            mInputAttrPacks.add(new InputAttrPack());
        }
        // Starts every pack with unrotated, unflipped texture coordinates.
        setRotation(Rotation.NORMAL, false, false);
    }

    public void setBitmaps(final List<Bitmap> bitmaps) {
        // A single null bitmap drops the whole call, so nothing is queued.
        if (FpUtils.has(bitmaps, bitmap -> bitmap == null)) {
            return;
        }
        // The upload is deferred with runOnDraw so its GL calls run on the GL thread at the next
        // draw.
        runOnDraw(() -> uploadBitmaps(bitmaps));
    }

    public void setBitmaps(final Bitmap... bitmaps) {
        setBitmaps(Arrays.asList(bitmaps));
    }

    @Override
    public void onInit() {
        super.onInit();
        for (int i = 0; i < mInputAttrPacks.size(); ++i) {
            InputAttrPack inputAttrPack = mInputAttrPacks.get(i);
            // Looks up names ending in 2, 3 and so on, so the fragment shader must declare
            // inputImageTexture2 upward and the vertex shader the matching coordinates.
            inputAttrPack.attribLocation = GLES20.glGetAttribLocation(getProgram(), inputTextureCoordinate(i));
            inputAttrPack.uniformLocation = GLES20.glGetUniformLocation(getProgram(), inputImageTexture(i));
            GLES20.glEnableVertexAttribArray(inputAttrPack.attribLocation);
        }
    }

    @Override
    public void onDrawArraysPre() {
        for (int i = 0; i < mInputAttrPacks.size(); ++i) {
            InputAttrPack inputAttrPack = mInputAttrPacks.get(i);
            // Each extra texture is bound to its own unit before every draw, since the base filter
            // binds only its own input.
            GLES20.glEnableVertexAttribArray(inputAttrPack.attribLocation);
            GLES20.glActiveTexture(GLES20_TEXTURES[i]);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputAttrPack.textureId);
            // The sampler gets the unit number i + 3, matching GLES20_TEXTURES[i].
            GLES20.glUniform1i(inputAttrPack.uniformLocation, i + 3);
            ((Buffer) inputAttrPack.vertexBuffer).position(0);
            // Two floats per vertex, read from the start of the shared coordinate buffer.
            GLES20.glVertexAttribPointer(inputAttrPack.attribLocation, 2, GLES20.GL_FLOAT, false, 0,
                    inputAttrPack.vertexBuffer);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ids are collected and each pack is reset to -1, so a later setBitmaps uploads the
        // bitmaps again.
        final int[] textures = new int[mInputAttrPacks.size()];
        for (int i = 0; i < mInputAttrPacks.size(); ++i) {
            textures[i] = mInputAttrPacks.get(i).textureId;
            mInputAttrPacks.get(i).textureId = -1;
        }

        GLES20.glDeleteTextures(textures.length, textures, 0);
    }

    public void setRotation(final Rotation rotation,
                            final boolean flipHorizontal, final boolean flipVertical) {
        float[] textureCords = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
        // 32 bytes hold 8 floats, two coordinates for each of four vertices, in the native byte
        // order that GL reads from direct buffers.
        ByteBuffer textureBuffer = ByteBuffer.allocateDirect(32)
                .order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = textureBuffer.asFloatBuffer();
        floatBuffer.put(textureCords);
        ((Buffer) floatBuffer).flip();
        // All packs share the same coordinate buffer, so rotation and flips apply to every extra
        // input alike.
        FpUtils.forEach(mInputAttrPacks, inputAttrPack -> inputAttrPack.vertexBuffer = textureBuffer);
    }

    private void uploadBitmaps(List<Bitmap> bitmaps) {
        for (int i = 0; i < this.mInputAttrPacks.size(); ++i) {

            final InputAttrPack inputAttrPack = this.mInputAttrPacks.get(i);
            // Only packs without a texture are uploaded; once loaded, a pack keeps its texture
            // through later setBitmaps calls until onDestroy resets it.
            if (inputAttrPack.textureId == -1) {
                // A recycled bitmap ends the loop, leaving that pack and every later pack without
                // a texture.
                if (bitmaps.get(i).isRecycled()) {
                    return;
                }
                GLES20.glActiveTexture(GLES20_TEXTURES[i]);
                // Passing -1 makes loadTexture create a new texture from the bitmap.
                inputAttrPack.textureId = OpenGlUtils.loadTexture(bitmaps.get(i),
                        -1, false);
            }
        }
    }

    private static int indexToInputNum(int index) {
        // Index 0 maps to suffix 2, because the first input uses the base names without a number.
        return index + 2;
    }

    private static String inputImageTexture(int index) {
        return "inputImageTexture" + indexToInputNum(index);
    }

    private static String inputTextureCoordinate(int index) {
        return "inputTextureCoordinate" + indexToInputNum(index);
    }

    private static String makeVertexShader(int count) {
        StringBuilder s1 = new StringBuilder();
        StringBuilder s2 = new StringBuilder();
        StringBuilder s3 = new StringBuilder();
        // For a count of 3 this emits inputTextureCoordinate2 and inputTextureCoordinate3 with
        // their varyings and copy lines.
        for (int i = 0; i < count - 1; ++i) {
            s1.append("attribute vec4 inputTextureCoordinate");
            s1.append(indexToInputNum(i));
            s1.append(";\n");

            s2.append("varying vec2 textureCoordinate");
            s2.append(indexToInputNum(i));
            s2.append(";\n");

            s3.append("    textureCoordinate");
            s3.append(indexToInputNum(i));
            s3.append(" = inputTextureCoordinate");
            s3.append(indexToInputNum(i));
            s3.append(".xy;\n");
        }
        return String.format(VERTEX_SHADER, s1, s2, s3);
    }

    /**
     * textureId of -1 marks a pack whose bitmap has not been uploaded yet.
     */
    public static class InputAttrPack {
        public int textureId = -1;
        public int attribLocation;
        public int uniformLocation;
        public ByteBuffer vertexBuffer;
    }
}
