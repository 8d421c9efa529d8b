/*
 * Runs a GPUImage fragment shader that averages each pixel with 25 samples around it. Each sample
 * is weighted by how close its colour is to the pixel's, and the average is blended with the
 * original by level / 5. onInit looks up the two uniforms and onOutputSizeChanged gives the shader
 * one pixel's size. setBeautyLevel hands it the level, as does onInitialized for a level set
 * earlier.
 */
package com.eltator.ui.imageedit.secondop.beauty;

import android.content.Context;
import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Smooths skin: each pixel is mixed with the mean of its neighbours that are close to it in
 * colour, the more the higher the beauty level (0 leaves the picture as it is, 5 smooths most).
 */
public class BeautyFilter extends GPUImageFilter {

    /**
     * Samples lie on a 5 × 5 grid stepping 2 pixels, so they reach 4 pixels each way. A sample
     * whose RGB distance to the centre is 0.25 or more gets weight 0, while the centre sample
     * always weighs 1, so the weight sum never drops to 0. Alpha is kept from the centre.
     */
    public static final String BEAUTY_FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform vec2 texelSize;\n" +
            "uniform float level;\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 center = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec3 sum = vec3(0.0);\n" +
            "    float weight = 0.0;\n" +
            "    for (int x = -2; x <= 2; x++) {\n" +
            "        for (int y = -2; y <= 2; y++) {\n" +
            "            vec3 c = texture2D(inputImageTexture, textureCoordinate + vec2(float(x), float(y)) * texelSize * 2.0).rgb;\n" +
            "            float w = 1.0 - clamp(distance(c, center.rgb) * 4.0, 0.0, 1.0);\n" +
            "            sum += c * w;\n" +
            "            weight += w;\n" +
            "        }\n" +
            "    }\n" +
            "    gl_FragColor = vec4(mix(center.rgb, sum / weight, level / 5.0), center.a);\n" +
            "}";

    private int mLevelLocation;
    private int mTexelSizeLocation;
    private float mLevel;

    public BeautyFilter(Context context) {
        super(NO_FILTER_VERTEX_SHADER, BEAUTY_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        mLevelLocation = GLES20.glGetUniformLocation(getProgram(), "level");
        mTexelSizeLocation = GLES20.glGetUniformLocation(getProgram(), "texelSize");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Sends the stored level again once the program is ready, so a level set before init is
        // not lost.
        setFloat(mLevelLocation, mLevel);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // One pixel in texture coordinates, e.g. 1/1000 = 0.001 across a 1000-pixel-wide output.
        setFloatVec2(mTexelSizeLocation, new float[]{1.0f / width, 1.0f / height});
    }

    /**
     * The level is stored for onInitialized as well as sent now.
     */
    public void setBeautyLevel(int level) {
        mLevel = level;
        setFloat(mLevelLocation, mLevel);
    }
}
