/*
 * GPUImage filter that colour-grades the input through one of two lookup-table textures and blends
 * the result with the original by the absolute intensity. Bitmaps given to the setters are stored
 * and uploaded on the GL thread through runOnDraw. onInit looks up the uniform locations, and
 * onInitialized pushes the stored values and bitmaps into them. Before each draw, onDrawArraysPre
 * binds the two textures to units 3 and 4, and onDestroy deletes them.
 */
package unnamed;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;

/**
 * two lut
 *
 */
public class TwoLutFilter extends GPUImageFilter {

    /**
     * 颜色混合滤镜
     *
     */
    public static final String TWO_LUT_FRAGMENT_SHADER = "precision highp float;\n" +
            " varying vec2 textureCoordinate;\n" +
            " \n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform sampler2D inputImageTextureLeft;\n" +
            " uniform sampler2D inputImageTextureRight;\n" +
            " uniform float intensity;\n" +
            " uniform float lutSquareEdge ;\n" +
            " uniform float lutSheetEdge;\n" +
            " \n" +
            " vec3 getLutColor(sampler2D lutTexture, in vec3 color)\n" +
            " {\n" +
            "     float blueColor = color.b * (lutSquareEdge / lutSheetEdge - 1.0);\n" +
            "     \n" +
            "     vec2 quad1;\n" +
            "     quad1.y = max(min(lutSheetEdge, floor(floor(blueColor) / lutSheetEdge)),0.0);\n" +
            "     quad1.x = max(min(lutSheetEdge, floor(blueColor) - (quad1.y * lutSheetEdge)),0.0);\n" +
            "     \n" +
            "     vec2 quad2;\n" +
            "     quad2.y = max(min(lutSheetEdge, floor(ceil(blueColor) / lutSheetEdge)),0.0);\n" +
            "     quad2.x = max(min(lutSheetEdge, ceil(blueColor) - (quad2.y * lutSheetEdge)),0.0);\n" +
            "     \n" +
            "     vec2 texPos1;\n" +
            "     texPos1.x = (quad1.x / lutSheetEdge) + 0.5 / lutSquareEdge + ((1.0 / lutSheetEdge - 1.0 / lutSquareEdge) * color.r);\n" +
            "     texPos1.y = (quad1.y / lutSheetEdge) + 0.5 / lutSquareEdge + ((1.0 / lutSheetEdge - 1.0 / lutSquareEdge) * color.g);\n" +
            "     \n" +
            "     vec2 texPos2;\n" +
            "     texPos2.x = (quad2.x / lutSheetEdge) + 0.5 / lutSquareEdge + ((1.0 / lutSheetEdge - 1.0 / lutSquareEdge) * color.r);\n" +
            "     texPos2.y = (quad2.y / lutSheetEdge) + 0.5 / lutSquareEdge + ((1.0 / lutSheetEdge - 1.0 / lutSquareEdge) * color.g);\n" +
            "     \n" +
            "     vec3 newColor1 = texture2D(lutTexture, texPos1).rgb;\n" +
            "     vec3 newColor2 = texture2D(lutTexture, texPos2).rgb;\n" +
            "     \n" +
            "     return mix(newColor1, newColor2, fract(blueColor));\n" +
            " }\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "     vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     vec3 lutColor = intensity < 0.0 ? getLutColor(inputImageTextureLeft, textureColor.rgb): getLutColor(inputImageTextureRight, textureColor.rgb);\n" +
            "     gl_FragColor = vec4(mix(textureColor.rgb, lutColor, abs(intensity)), textureColor.a);\n" +
            " }";

    private int intensityLocation;
    private int lutSquareEdgeLocation;
    private int lutSheetEdgeLocation;
    /**
     * Signed mix amount. Below 0 the left LUT is used, otherwise the right, and abs(intensity)
     * weights the blend. For example, -0.3 mixes 30% of the left-graded colour into the original,
     * and 0 leaves the image unchanged.
     */
    private float intensity;
    private float lutSheetEdge;

    /**
     * Kept so that onInitialized can queue the uploads again after GL setup. recycleBitmap clears
     * them.
     */
    private Bitmap left;
    private Bitmap right;

    /**
     * -1 means no texture has been uploaded. The upload task only loads while the handle is -1, so
     * once a texture exists, later bitmaps do not replace it until onDestroy resets the handle.
     */
    private int filterSourceTextureLeft = -1;
    private int filterSourceTextureRight = -1;
    private int filterInputTextureUniformRight;
    private int filterInputTextureUniformLeft;
    private float lutSquareEdge;

    /**
     * The defaults describe a 512-pixel LUT sheet laid out as an 8 by 8 grid, so the shader scales
     * blue by 512/8 - 1 = 63. Blue 0.5 gives 31.5, which lies between tile 31 (row 3, column 7)
     * and tile 32 (row 4, column 0), and the two are mixed half and half.
     */
    public TwoLutFilter() {
        this(0.0f, 512.0f, 8.0f);
    }

    public TwoLutFilter(float intensity, float lutSquareEdge, float lutSheetEdge) {
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", TWO_LUT_FRAGMENT_SHADER);
        this.intensity = intensity;
        this.lutSquareEdge = lutSquareEdge;
        this.lutSheetEdge = lutSheetEdge;
    }

    public float getIntensity() {
        return intensity;
    }

    public Bitmap getLeft() {
        return left;
    }

    public float getLutSheetEdge() {
        return lutSheetEdge;
    }

    public float getLutSquareEdge() {
        return lutSquareEdge;
    }

    public Bitmap getRight() {
        return right;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each texture is deleted only if it was created, and its handle goes back to -1 so that a
        // later setup can upload it again.
        if (this.filterSourceTextureLeft != -1) {
            GLES20.glDeleteTextures(1, new int[]{this.filterSourceTextureLeft}, 0);
            this.filterSourceTextureLeft = -1;
        }
        if (this.filterSourceTextureRight != -1) {
            GLES20.glDeleteTextures(1, new int[]{this.filterSourceTextureRight}, 0);
            this.filterSourceTextureRight = -1;
        }
    }

    @Override
    public void onDrawArraysPre() {
        // The left LUT goes on unit 3 and the right on unit 4, and each sampler uniform is pointed
        // at its unit. These are the same units the upload tasks activate.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.filterSourceTextureLeft);
        GLES20.glUniform1i(this.filterInputTextureUniformLeft, 3);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.filterSourceTextureRight);
        GLES20.glUniform1i(this.filterInputTextureUniformRight, 4);
    }

    @Override
    public void onInit() {
        super.onInit();
        // Runs after super.onInit has built the program. The uniform names must match the fragment
        // shader's declarations exactly.
        this.intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
        this.filterInputTextureUniformLeft = GLES20.glGetUniformLocation(getProgram(), "inputImageTextureLeft");
        this.filterInputTextureUniformRight = GLES20.glGetUniformLocation(getProgram(), "inputImageTextureRight");
        this.lutSquareEdgeLocation = GLES20.glGetUniformLocation(getProgram(), "lutSquareEdge");
        this.lutSheetEdgeLocation = GLES20.glGetUniformLocation(getProgram(), "lutSheetEdge");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Pushes values set before GL setup into the uniforms, now that their locations are known.
        // It also queues uploads for stored bitmaps that are not recycled.
        setIntensity(this.intensity);
        setLutSheetEdge(this.lutSheetEdge);
        setLutSquareEdge(this.lutSquareEdge);
        if(left != null && !left.isRecycled()){
            setLeftBitmap(left);
        }
        if(right != null && !right.isRecycled()){
            setRightBitmap(right);
        }
    }

    /**
     * Linear remap of percentage from [start, end] onto [startRange, endRange]. For example,
     * range(50, 0, 100, -1, 1) gives 2 * 0.5 - 1 = 0. When end equals start, the division gives an
     * infinite or NaN result.
     */
    public float range(float percentage, float start, float end, float startRange, float endRange) {
        return ((endRange - startRange) * ((percentage - start) / (end - start))) + startRange;
    }

    public void recycleBitmap() {
       // Only bitmaps that are still live are recycled and nulled. Textures already uploaded stay
       // on the GPU until onDestroy.
       if(right != null && !right.isRecycled()) {
           right.recycle();
           right = null;
       }
        if(left != null && !left.isRecycled()) {
           left.recycle();
           left = null;
       }
    }

    /**
     * The value is stored so that onInitialized can apply it again.
     */
    public void setIntensity(float intensity) {
        this.intensity = intensity;
        setFloat(this.intensityLocation, intensity);
    }

    public void setLeftBitmap(final Bitmap leftBitmap) {
        // A recycled bitmap is ignored and leaves the field unchanged. Null clears the field
        // without queuing any work. Any other bitmap is stored, and its upload waits for the next
        // draw.
        if(leftBitmap != null && leftBitmap.isRecycled()) return;
        left = leftBitmap;
        if(leftBitmap == null) return;
        runOnDraw(new Runnable() {
            public void run() {
                if (TwoLutFilter.this.filterSourceTextureLeft == -1) {
                    // Checked again because the bitmap may have been recycled between queuing the
                    // task and the draw that runs it.
                    if (leftBitmap == null || leftBitmap.isRecycled()) {
                        return;
                    }
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                    TwoLutFilter.this.filterSourceTextureLeft = OpenGlUtils.loadTexture(leftBitmap, -1, false);
                }
            }
        });
    }

    public void setLutSheetEdge(float lutSheetEdge) {
        this.lutSheetEdge = lutSheetEdge;
        setFloat(this.lutSheetEdgeLocation, lutSheetEdge);
    }

    public void setLutSquareEdge(float lutSquareEdge) {
        this.lutSquareEdge = lutSquareEdge;
        setFloat(this.lutSquareEdgeLocation, lutSquareEdge);
    }

    /**
     * Same flow as setLeftBitmap, but for the right LUT on texture unit 4.
     */
    public void setRightBitmap(final Bitmap rightBitmap) {
        if(rightBitmap != null && rightBitmap.isRecycled()) return;
        right = rightBitmap;
        if(rightBitmap == null) return;
        runOnDraw(new Runnable() {
            public void run() {
                if (TwoLutFilter.this.filterSourceTextureRight == -1) {
                    if (rightBitmap == null || rightBitmap.isRecycled()) {
                        return;
                    }
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
                    TwoLutFilter.this.filterSourceTextureRight = OpenGlUtils.loadTexture(rightBitmap, -1, false);
                }
            }
        });
    }
}
