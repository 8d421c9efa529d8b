package com.eltator.ui.imageedit.secondop.filter.gpufilter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

/**
 * Soft light blend as image editors do it: where the second picture is darker than middle grey it
 * darkens the base, where lighter it lightens it, and its alpha fades the effect in. The output
 * keeps the base alpha.
 */
public class VersaPSSoftLightBlendFilter extends GPUImageTwoInputFilter {

    public static final String SOFT_LIGHT_FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec4 blend = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "    vec3 dark = base.rgb - (1.0 - 2.0 * blend.rgb) * base.rgb * (1.0 - base.rgb);\n" +
            "    vec3 light = base.rgb + (2.0 * blend.rgb - 1.0) * (sqrt(base.rgb) - base.rgb);\n" +
            "    vec3 color = mix(dark, light, step(0.5, blend.rgb));\n" +
            "    gl_FragColor = vec4(mix(base.rgb, color, blend.a), base.a);\n" +
            "}";

    public VersaPSSoftLightBlendFilter() {
        super(SOFT_LIGHT_FRAGMENT_SHADER);
    }
}
