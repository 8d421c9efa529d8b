package unnamed;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

/**
 * Recolours the picture through a 512x512 colour lookup table, the bitmap set with setBitmap: an
 * 8x8 grid of 64x64 tiles, blue picking the tile, red and green the place in it.
 */
public class LookupFilter extends GPUImageTwoInputFilter {

    public static final String LOOKUP_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "void main()\n" +
            "{\n" +
            "    highp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    highp float blue = color.b * 63.0;\n" +
            "    highp vec2 tile1 = vec2(floor(mod(floor(blue), 8.0)), floor(floor(blue) / 8.0));\n" +
            "    highp vec2 tile2 = vec2(floor(mod(ceil(blue), 8.0)), floor(ceil(blue) / 8.0));\n" +
            "    highp vec2 inTile = 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.rg;\n" +
            "    lowp vec4 new1 = texture2D(inputImageTexture2, tile1 * 0.125 + inTile);\n" +
            "    lowp vec4 new2 = texture2D(inputImageTexture2, tile2 * 0.125 + inTile);\n" +
            "    gl_FragColor = vec4(mix(new1, new2, fract(blue)).rgb, color.a);\n" +
            "}";

    public LookupFilter() {
        super(LOOKUP_FRAGMENT_SHADER);
    }
}
