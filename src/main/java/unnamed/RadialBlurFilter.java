/*
 * GPUImage filter that blurs each pixel along a circular arc around the image center. The fragment
 * shader averages blurNum samples taken at the same distance from the center, each 0.02 radians
 * further round. The shader works in pixel units, so onInit and onOutputSizeChanged feed the
 * output size into the textureWidth and textureHeight uniforms. The blur count goes through
 * setBlurNum, whose upload waits for the GL thread.
 */
package unnamed;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class RadialBlurFilter extends GPUImageFilter {

    // 模糊级数
    public int blurNum = 10;

    // 模糊级数的 uniform 位置
    public int blurNumLocation;

    //纹理宽
    public int textureWidthLocation;

    //纹理高
    public int textureHeightLocation;

    public final static String VERTEX_SHADER =
                "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}";

    /**
     * With blurNum 10, samples lie at angle offsets from 0 to 0.18 radians and the sum is divided
     * by 10; sample points are clamped inside the texture, and a blurNum of 0 or less leaves the
     * pixel unchanged.
     */
    public final static String FRAGMENT_SHADER =
                "precision highp float;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform int blurNum; \n" +
                "uniform float textureWidth; \n" +
                "uniform float textureHeight; \n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "highp vec2 centerPoint = vec2(0.5 * textureWidth, 0.5 * textureHeight);\n" +
                 "highp vec3 sum = vec3(0.0, 0.0, 0.0);\n" +
                " \n" +
                "float distance = distance(vec2(textureCoordinate.x * textureWidth, textureCoordinate.y * textureHeight), centerPoint);\n" +
                "float angle = atan(textureCoordinate.y * textureHeight - centerPoint.y, textureCoordinate.x * textureWidth - centerPoint.x);\n" +
                "vec4 textureColor = texture2D(inputImageTexture, vec2(textureCoordinate.x , textureCoordinate.y));\n" +
                " \n" +
                "sum = vec3(textureColor.rgb);\n" +
                " \n" +
                "for (int i = 1; i < blurNum; i++) {\n" +
                "angle += 0.02;\n" +
                "float x = distance * cos(angle) + centerPoint.x;\n" +
                "float y = distance * sin(angle) + centerPoint.y;\n" +
                " \n" +
                "x = max(0.0 , min(x,  textureWidth - 1.0));\n" +
                "y = max(0.0 , min(y,  textureHeight - 1.0));\n" +
                " \n" +
                "sum += vec3(texture2D(inputImageTexture, vec2(x/textureWidth, y/textureHeight)).rgb);\n" +
                "}\n" +
                "highp float blur = float(blurNum);\n" +
                "if (blur > 0.0) {\n" +
                "sum *= 1.0 / blur;\n" +
                "}\n" +
                "gl_FragColor = vec4(sum, textureColor.a);\n" +
                "}";


    public RadialBlurFilter(){
        super(VERTEX_SHADER, FRAGMENT_SHADER);
    }


    /**
     * The queued task reads the field when it runs on the GL thread, so the last value set before
     * a draw is the one uploaded.
     */
    public void setBlurNum(int blurNum) {
        this.blurNum = blurNum;
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                setInteger(blurNumLocation, RadialBlurFilter.this.blurNum);
            }
        });

    }

    @Override
    public void onInit() {
        super.onInit();

        // Uniform locations exist only after the base onInit has linked the program.
        textureWidthLocation = GLES20.glGetUniformLocation(getProgram(), "textureWidth");
        textureHeightLocation = GLES20.glGetUniformLocation(getProgram(), "textureHeight");

        blurNumLocation = GLES20.glGetUniformLocation(getProgram(), "blurNum");
        // Queues the stored blur count again so that it reaches the newly linked program.
        setBlurNum(blurNum);

        setFloat(textureWidthLocation, getOutputWidth());
        setFloat(textureHeightLocation, getOutputHeight());
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // The shader measures distances in pixels, so the size uniforms must follow every resize.
        setFloat(textureWidthLocation, getOutputWidth());
        setFloat(textureHeightLocation, getOutputHeight());
    }
}
