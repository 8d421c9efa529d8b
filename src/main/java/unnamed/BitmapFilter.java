package unnamed;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;
import jp.co.cyberagent.android.gpuimage.util.Rotation;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

/**
 * A pass that reads a second picture beside its input: the bitmap set with setBitmap, sampled as
 * inputImageTexture2 at textureCoordinate2 (turned and flipped by setRotation).
 */
public class BitmapFilter extends GPUImageFilter {

    public static final String VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "attribute vec4 inputTextureCoordinate2;\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
            "}";

    private int mCoordinate2Location;
    private int mTexture2Location;
    private int mTexture2Id = -1;
    private Bitmap mBitmap;
    private FloatBuffer mCoordinate2Buffer;

    public BitmapFilter(String fragmentShader) {
        this(VERTEX_SHADER, fragmentShader);
    }

    public BitmapFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
        setRotation(Rotation.NORMAL, false, false);
    }

    @Override
    public void onInit() {
        super.onInit();
        mCoordinate2Location = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        mTexture2Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        GLES20.glEnableVertexAttribArray(mCoordinate2Location);
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        if (mBitmap != null && !mBitmap.isRecycled()) {
            setBitmap(mBitmap);
        }
    }

    public void setBitmap(final Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        mBitmap = bitmap;
        runOnDraw(() -> {
            if (mTexture2Id == -1 && !bitmap.isRecycled()) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                mTexture2Id = OpenGlUtils.loadTexture(bitmap, -1, false);
            }
        });
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        mCoordinate2Buffer = FilterGroup.toBuffer(TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GLES20.glDeleteTextures(1, new int[]{mTexture2Id}, 0);
        mTexture2Id = -1;
    }

    @Override
    protected void onDrawArraysPre() {
        GLES20.glEnableVertexAttribArray(mCoordinate2Location);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture2Id);
        GLES20.glUniform1i(mTexture2Location, 3);
        mCoordinate2Buffer.position(0);
        GLES20.glVertexAttribPointer(mCoordinate2Location, 2, GLES20.GL_FLOAT, false, 0, mCoordinate2Buffer);
    }
}
