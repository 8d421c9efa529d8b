/*
 * A GPUImage two-input filter whose shader blends the second texture into the first. The alpha
 * uniform's location is looked up in onInit, after the program is built. Its value is set in
 * onInitialized, so the shader reads the opacity given to the constructor.
 */
package unnamed;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

/**
 * Lays the bitmap set with setBitmap over the input at the given opacity (0 keeps the input, 1
 * shows only the bitmap); the input's alpha is kept.
 */
public class AlphaFilter extends GPUImageTwoInputFilter {

    /**
     * mix gives base * (1 - alpha) + over * alpha for each colour. At alpha 0.25, a base red of
     * 1.0 with an overlay red of 0 gives 0.75.
     */
    public static final String ALPHA_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform lowp float alpha;\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    lowp vec4 over = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "    gl_FragColor = vec4(mix(base.rgb, over.rgb, alpha), base.a);\n" +
            "}";

    /**
     * Set once in the constructor; it does not change after.
     */
    private final float mAlpha;
    private int mAlphaLocation;

    public AlphaFilter(float alpha) {
        super(ALPHA_FRAGMENT_SHADER);
        mAlpha = alpha;
    }

    @Override
    public void onInit() {
        super.onInit();
        // Needs the linked program, so this must come after super.onInit().
        mAlphaLocation = GLES20.glGetUniformLocation(getProgram(), "alpha");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Sends the stored opacity to the uniform found in onInit.
        setFloat(mAlphaLocation, mAlpha);
    }
}
