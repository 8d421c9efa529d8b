/*
 * A GPUImage filter whose fragment shader blends each pixel with its luminance grey by a uniform
 * weight. setIntensity stores that weight in a field and pushes it to the shader.
 */
package unnamed;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Colour intensity: -1 takes the colour out (grey), 0 leaves the picture, 1 doubles its colour.
 */
public class IntensityFilterBase extends GPUImageFilter {

    /**
     * The mix weight is 1 + intensity, so each channel ends at grey + (1 + intensity)·(rgb −
     * grey). Intensity -1 gives pure grey, and 0.5 pushes colours 1.5 times as far from grey.
     * Alpha passes through unchanged.
     */
    public static final String INTENSITY_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float intensity;\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    lowp float grey = dot(color.rgb, vec3(0.2125, 0.7154, 0.0721));\n" +
            "    gl_FragColor = vec4(mix(vec3(grey), color.rgb, 1.0 + intensity), color.a);\n" +
            "}";

    private float mIntensity;
    private int mIntensityLocation;

    public IntensityFilterBase() {
        super(NO_FILTER_VERTEX_SHADER, INTENSITY_FRAGMENT_SHADER);
    }

    /** value's place between from and to, put at the same place between toStart and toEnd. */
    public static float range(float value, float from, float to, float toStart, float toEnd) {
        // A linear map with no clamping. For example, range(5, 0, 10, -1, 1) gives -1 + 0.5·2 = 0.
        // If from equals to, the division gives an infinite or NaN result.
        return toStart + (value - from) / (to - from) * (toEnd - toStart);
    }

    @Override
    public void onInit() {
        super.onInit();
        mIntensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Resends the stored value once the uniform location is known, so an intensity set before
        // init reaches the shader.
        setIntensity(mIntensity);
    }

    public void setIntensity(float intensity) {
        mIntensity = intensity;
        setFloat(mIntensityLocation, intensity);
    }
}
