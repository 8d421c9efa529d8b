/*
 * Spreads the most opaque nearby colour into semi-transparent pixels, as a GPUImage filter. The
 * vertex shader uses the xOffset and yOffset uniforms to derive sixteen sample points around each
 * pixel, along the horizontal and vertical axes. The fragment shader replaces any pixel whose
 * alpha is below 0.99 with the sample that has the highest alpha. The Java side keeps those
 * uniforms in step with scale and the output size. It sets them after the program is initialised,
 * whenever the output size changes, and on the next draw after setScale.
 */
package unnamed;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class AlphaDilationFilter extends GPUImageFilter {

    /**
     * The dilation width.
     */
    public float scale = 1.0f;

    /**
     * The uniform for shader.
     */
    public int xOffsetLocation;
    /**
     * Both locations are read again from the program on each updateTexelOffsets call rather than
     * cached once, so they only mean something after onInit has run.
     */
    public int yOffsetLocation;

    /**
     * Gives a reach of one output pixel in each direction.
     */
    public AlphaDilationFilter() {
        this(1.0f);
    }

    /**
     * Only stores the scale, because no GL call can be made here; the uniforms are first written
     * in onInit.
     */
    public AlphaDilationFilter(float scale) {
        // The vertex shader places four samples on each side of the pixel per axis, at 0.25, 0.5,
        // 0.75 and 1 times the offset. That gives sixteen neighbours in a plus shape, with no
        // diagonals. The fragment shader keeps any pixel with alpha of at least 0.99 unchanged.
        // Otherwise it starts from the centre and checks the neighbours nearest ring first,
        // switching only on a strictly greater alpha, then outputs the winner's full RGBA, not
        // just its alpha. Example: for a centre with alpha 0.3 and neighbours with alpha 0.8 at
        // steps two and four, the step-two colour wins.
        super("attribute vec4 position;\nattribute vec2 inputTextureCoordinate;\n" +
                        "\nuniform float xOffset; \nuniform float yOffset; \n" +
                        "\nvarying vec2 centerTextureCoordinate;\n" +
                        "\nvarying vec2 oneStepHorizontalNegativeTextureCoordinate;\n" +
                        "varying vec2 oneStepHorizontalPositiveTextureCoordinate;\n" +
                        "varying vec2 twoStepHorizontalNegativeTextureCoordinate;\n" +
                        "varying vec2 twoStepHorizontalPositiveTextureCoordinate;\n" +
                        "varying vec2 threeStepHorizontalNegativeTextureCoordinate;\n" +
                        "varying vec2 threeStepHorizontalPositiveTextureCoordinate;\n" +
                        "varying vec2 fourStepHorizontalNegativeTextureCoordinate;\n" +
                        "varying vec2 fourStepHorizontalPositiveTextureCoordinate;\n" +
                        "\nvarying vec2 oneStepVerticalNegativeTextureCoordinate;\n" +
                        "varying vec2 oneStepVerticalPositiveTextureCoordinate;\n" +
                        "varying vec2 twoStepVerticalNegativeTextureCoordinate;\n" +
                        "varying vec2 twoStepVerticalPositiveTextureCoordinate;\n" +
                        "varying vec2 threeStepVerticalNegativeTextureCoordinate;\n" +
                        "varying vec2 threeStepVerticalPositiveTextureCoordinate;\n" +
                        "varying vec2 fourStepVerticalNegativeTextureCoordinate;\n" +
                        "varying vec2 fourStepVerticalPositiveTextureCoordinate;\n\n" +
                        "void main()\n{\n" +
                        "gl_Position = position;\n\n" +
                        "vec2 widthOffset = vec2(xOffset, 0.0);\n" +
                        "vec2 heightOffset = vec2(0.0, yOffset);\n" +
                        "\ncenterTextureCoordinate = inputTextureCoordinate;\n" +
                        "\noneStepHorizontalNegativeTextureCoordinate = inputTextureCoordinate - (widthOffset * 0.25);\n" +
                        "oneStepHorizontalPositiveTextureCoordinate = inputTextureCoordinate + (widthOffset * 0.25);\n" +
                        "twoStepHorizontalNegativeTextureCoordinate = inputTextureCoordinate - (widthOffset * 0.5);\n" +
                        "twoStepHorizontalPositiveTextureCoordinate = inputTextureCoordinate + (widthOffset * 0.5);\n" +
                        "threeStepHorizontalNegativeTextureCoordinate = inputTextureCoordinate - (widthOffset * 0.75);\n" +
                        "threeStepHorizontalPositiveTextureCoordinate = inputTextureCoordinate + (widthOffset * 0.75);\n" +
                        "fourStepHorizontalNegativeTextureCoordinate = inputTextureCoordinate - widthOffset;\n" +
                        "fourStepHorizontalPositiveTextureCoordinate = inputTextureCoordinate + widthOffset;\n\n" +
                        "oneStepVerticalNegativeTextureCoordinate = inputTextureCoordinate - (heightOffset * 0.25);\n" +
                        "oneStepVerticalPositiveTextureCoordinate = inputTextureCoordinate + (heightOffset * 0.25);\n" +
                        "twoStepVerticalNegativeTextureCoordinate = inputTextureCoordinate - (heightOffset * 0.5);\n" +
                        "twoStepVerticalPositiveTextureCoordinate = inputTextureCoordinate + (heightOffset * 0.5);\n" +
                        "threeStepVerticalNegativeTextureCoordinate = inputTextureCoordinate - (heightOffset * 0.75);\n" +
                        "threeStepVerticalPositiveTextureCoordinate = inputTextureCoordinate + (heightOffset * 0.75);\n" +
                        "fourStepVerticalNegativeTextureCoordinate = inputTextureCoordinate - heightOffset;\n" +
                        "fourStepVerticalPositiveTextureCoordinate = inputTextureCoordinate + heightOffset;\n" +
                        "}\n",
    "precision lowp float;\n" +
                        "\nvarying vec2 centerTextureCoordinate;\n" +
                        "\nvarying vec2 oneStepHorizontalNegativeTextureCoordinate;\n" +
                        "varying vec2 oneStepHorizontalPositiveTextureCoordinate;\n" +
                        "varying vec2 twoStepHorizontalNegativeTextureCoordinate;\n" +
                        "varying vec2 twoStepHorizontalPositiveTextureCoordinate;\n" +
                        "varying vec2 threeStepHorizontalNegativeTextureCoordinate;\n" +
                        "varying vec2 threeStepHorizontalPositiveTextureCoordinate;\n" +
                        "varying vec2 fourStepHorizontalNegativeTextureCoordinate;\n" +
                        "varying vec2 fourStepHorizontalPositiveTextureCoordinate;\n" +
                        "\nvarying vec2 oneStepVerticalNegativeTextureCoordinate;\n" +
                        "varying vec2 oneStepVerticalPositiveTextureCoordinate;\n" +
                        "varying vec2 twoStepVerticalNegativeTextureCoordinate;\n" +
                        "varying vec2 twoStepVerticalPositiveTextureCoordinate;\n" +
                        "varying vec2 threeStepVerticalNegativeTextureCoordinate;\n" +
                        "varying vec2 threeStepVerticalPositiveTextureCoordinate;\n" +
                        "varying vec2 fourStepVerticalNegativeTextureCoordinate;\n" +
                        "varying vec2 fourStepVerticalPositiveTextureCoordinate;\n" +
                        "\nuniform sampler2D inputImageTexture;\n\n" +
                        "void main()\n{\nvec4 centerTexture2D = texture2D(inputImageTexture, centerTextureCoordinate);\n\n" +
                        "if (centerTexture2D.a < 0.99)\n{\n" +
                        "float maxAlpha = centerTexture2D.a;\n" +
                        "vec4 maxRGBA = centerTexture2D;\n\n" +
                        "vec4 tempRGBA = texture2D(inputImageTexture, oneStepHorizontalNegativeTextureCoordinate);\n" +
                        "if (tempRGBA.a > maxAlpha)\n{\n" +
                        "maxAlpha = tempRGBA.a;\n" +
                        "maxRGBA = tempRGBA;\n}\n\n" +
                        "tempRGBA = texture2D(inputImageTexture, oneStepVerticalNegativeTextureCoordinate);\n" +
                        "if (tempRGBA.a > maxAlpha)\n{\n" +
                        "maxAlpha = tempRGBA.a;\n" +
                        "maxRGBA = tempRGBA;\n}\n\n" +
                        "tempRGBA = texture2D(inputImageTexture, oneStepHorizontalPositiveTextureCoordinate);\n" +
                        "if (tempRGBA.a > maxAlpha)\n{\n" +
                        "maxAlpha = tempRGBA.a;\n" +
                        "maxRGBA = tempRGBA;\n}\n\n" +
                        "tempRGBA = texture2D(inputImageTexture, oneStepVerticalPositiveTextureCoordinate);\n" +
                        "if (tempRGBA.a > maxAlpha)\n{\n" +
                        "maxAlpha = tempRGBA.a;\n" +
                        "maxRGBA = tempRGBA;\n}\n\n" +
                        "tempRGBA = texture2D(inputImageTexture, twoStepHorizontalNegativeTextureCoordinate);\n" +
                        "if (tempRGBA.a > maxAlpha)\n{\n" +
                        "maxAlpha = tempRGBA.a;\n" +
                        "maxRGBA = tempRGBA;\n}\n\n" +
                        "tempRGBA = texture2D(inputImageTexture, twoStepVerticalNegativeTextureCoordinate);\n" +
                        "if (tempRGBA.a > maxAlpha)\n{\n" +
                        "maxAlpha = tempRGBA.a;\n" +
                        "maxRGBA = tempRGBA;\n}\n\n" +
                        "tempRGBA = texture2D(inputImageTexture, twoStepHorizontalPositiveTextureCoordinate);\n" +
                        "if (tempRGBA.a > maxAlpha)\n{\n" +
                        "maxAlpha = tempRGBA.a;\n" +
                        "maxRGBA = tempRGBA;\n}\n\n" +
                        "tempRGBA = texture2D(inputImageTexture, twoStepVerticalPositiveTextureCoordinate);\n" +
                        "if (tempRGBA.a > maxAlpha)\n{\n" +
                        "maxAlpha = tempRGBA.a;\n" +
                        "maxRGBA = tempRGBA;\n}\n\n" +
                        "tempRGBA = texture2D(inputImageTexture, threeStepHorizontalNegativeTextureCoordinate);\n" +
                        "if (tempRGBA.a > maxAlpha)\n{\n" +
                        "maxAlpha = tempRGBA.a;\n" +
                        "maxRGBA = tempRGBA;\n}\n\n" +
                        "tempRGBA = texture2D(inputImageTexture, threeStepVerticalNegativeTextureCoordinate);\n" +
                        "if (tempRGBA.a > maxAlpha)\n{\n" +
                        "maxAlpha = tempRGBA.a;\n" +
                        "maxRGBA = tempRGBA;\n}\n\n" +
                        "tempRGBA = texture2D(inputImageTexture, threeStepHorizontalPositiveTextureCoordinate);\n" +
                        "if (tempRGBA.a > maxAlpha)\n{\n" +
                        "maxAlpha = tempRGBA.a;\n" +
                        "maxRGBA = tempRGBA;\n}\n\n" +
                        "tempRGBA = texture2D(inputImageTexture, threeStepVerticalPositiveTextureCoordinate);\n" +
                        "if (tempRGBA.a > maxAlpha)\n{\n" +
                        "maxAlpha = tempRGBA.a;\n" +
                        "maxRGBA = tempRGBA;\n}\n\n" +
                        "tempRGBA = texture2D(inputImageTexture, fourStepHorizontalNegativeTextureCoordinate);\n" +
                        "if (tempRGBA.a > maxAlpha)\n{\n" +
                        "maxAlpha = tempRGBA.a;\n" +
                        "maxRGBA = tempRGBA;\n}\n\n" +
                        "tempRGBA = texture2D(inputImageTexture, fourStepVerticalNegativeTextureCoordinate);\n" +
                        "if (tempRGBA.a > maxAlpha)\n{\n" +
                        "maxAlpha = tempRGBA.a;\n" +
                        "maxRGBA = tempRGBA;\n}\n\n" +
                        "tempRGBA = texture2D(inputImageTexture, fourStepHorizontalPositiveTextureCoordinate);\n" +
                        "if (tempRGBA.a > maxAlpha)\n{\n" +
                        "maxAlpha = tempRGBA.a;\n" +
                        "maxRGBA = tempRGBA;\n}\n\n" +
                        "tempRGBA = texture2D(inputImageTexture, fourStepVerticalPositiveTextureCoordinate);\n" +
                        "if (tempRGBA.a > maxAlpha)\n{\n" +
                        "maxAlpha = tempRGBA.a;\n" +
                        "maxRGBA = tempRGBA;\n}\n\n" +
                        "gl_FragColor = maxRGBA;\n\n" +
                        "}\nelse{\n" +
                        "gl_FragColor = centerTexture2D;\n" +
                        "}\n" +
                        "}\n");

        this.scale = scale;
    }

    /**
     * Converts scale from output pixels to texture-coordinate units by dividing it by the output
     * size, since texture coordinates span 0 to 1 across the image. Example: scale 8 on a
     * 400-pixel-wide output gives xOffset 0.02, so the horizontal samples land 2, 4, 6 and 8
     * pixels from the centre. Width and height are divided separately, so the reach is the same
     * number of pixels on both axes of a non-square output.
     */
    public final void updateTexelOffsets() {
        xOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "xOffset");
        yOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "yOffset");
        // Float division by a zero output size gives infinity, not an exception, and that value
        // stands until the next recomputation.
        setFloat(xOffsetLocation, scale / getOutputWidth());
        setFloat(yOffsetLocation, scale / getOutputHeight());
    }

    /**
     * The new scale takes effect on the next draw, not at once. The uniform update is queued with
     * runOnDraw because glGetUniformLocation needs the GL context, which the draw runs under and
     * the calling thread may not have.
     */
    public void setScale(float scale) {
        this.scale = scale;
        // The Runnable reads the scale field when it runs, so several setScale calls before one
        // draw all apply the last value.
        runOnDraw(new Runnable() {

            @Override
            public void run() {
                updateTexelOffsets();
            }
        });
    }

    /**
     * Runs once the shader program is built. Without it the uniforms would keep their GL default
     * of zero after linking, so every sample would read the centre pixel and the filter would
     * change nothing.
     */
    @Override
    public void onInit() {
        // Must come first, because the base onInit builds the program that getProgram returns for
        // the uniform lookups.
        super.onInit();
        updateTexelOffsets();
    }

    /**
     * The offsets are relative to the output size, so a resize must recompute them. Example: at
     * scale 8, going from width 400 to 800 without a recompute would leave xOffset at 0.02, a
     * 16-pixel reach.
     */
    @Override
    public void onOutputSizeChanged(int outputWidth, int outputHeight) {
        // Called first so that getOutputWidth and getOutputHeight already return the new size when
        // the offsets are recomputed.
        super.onOutputSizeChanged(outputWidth, outputHeight);
        updateTexelOffsets();
    }
}
