/*
 * GPUImage filter that adds a second texture onto a rectangle of the first, clamping each channel
 * at 1.0, and leaves pixels outside that rectangle as the first texture, with alpha forced to 1.0.
 * The rectangle and both sizes are given in pixels of the output and reach the shader as uniforms
 * through the setters. Each setter keeps its value in a field, so onInitialized can send it again.
 * setRotation fills the coordinate buffer for the second attribute, and onDrawArraysPre binds
 * texture2Id and that buffer before every draw.
 */
package unnamed;

import android.graphics.RectF;
import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.Rotation;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

public class TwoTextureBlendFilter extends GPUImageFilter{

    /**
     * Both coordinate pairs pass through unchanged; inside the rectangle, the fragment shader
     * samples the second texture by pixel position.
     */
    public final static String VERTEX_SHADER =
                 "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                "attribute vec4 inputTextureCoordinate2;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 textureCoordinate2;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
                "}";


    /**
     * Example: with textureWidth 1000 and a rectangle starting at x 200 with width 400, a fragment
     * at u 0.5 maps to x 500, which is inside, and samples the second texture at u (500 - 200) /
     * 400 = 0.75. Both edges of the rectangle are inclusive.
     */
    public final static String FRAGMENT_SHADER =
                 "precision highp float;\n" +
                " \n" +
                " varying highp vec2 textureCoordinate;\n" +
                " varying highp vec2 textureCoordinate2;\n" +
                " \n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform sampler2D inputImageTexture2;\n" +
                " \n" +
                " uniform float textureWidth;\n" +
                " uniform float textureHeight;\n" +
                " \n" +
                " uniform float textureWidth2;\n" +
                " uniform float textureHeight2;\n" +
                " uniform float texture2OriginX;\n" +
                " uniform float texture2OriginY;\n" +
                "\n" +
                " void main()\n" +
                " {\n" +
                "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "     lowp vec4 textureColor2 = texture2D(inputImageTexture2, textureCoordinate2);\n" +
                "     \n" +
                "     float x = textureCoordinate.x  * textureWidth;\n" +
                "     float y = textureCoordinate.y * textureHeight;\n" +
                "     \n" +
                "     \n" +
                "     if (x >= texture2OriginX && x <= texture2OriginX + textureWidth2 &&\n" +
                "         y >= texture2OriginY && y <= texture2OriginY + textureHeight2) {\n" +
                "         lowp vec4 textureColor3 = texture2D(inputImageTexture2, vec2((x - texture2OriginX)/textureWidth2, (y - texture2OriginY)/textureHeight2));        \n" +
                "                  gl_FragColor = vec4(clamp(textureColor.rgb + textureColor3.rgb,0.0,1.0), 1.0);\n" +
                "     } else {\n" +
                "         gl_FragColor = vec4(textureColor.rgb,1.0);\n" +
                "     }\n" +
                " }";

    /** 第二幅图在输出纹理上的起x坐标 */
    public float texture2OriginX;

    /** 第二幅图在输出纹理上的起y坐标 */
    public float texture2OriginY;

    /** 第二幅图的宽 */
    public float textureWidth2;

    /** 第二幅图的高 */
    public float textureHeight2;

    /** 第一幅图的宽(最终输出纹理的宽) */
    public float textureWidth;

    /** 第一幅图的高(最终输出纹理的高) */
    public float textureHeight;

    /**
     * -1 means no second texture; setTexture2Id and onDestroy both rely on this value.
     */
    public int texture2Id = -1;
    public int inputTexture2Location;
    public int textureWidth2Location;
    public int textureHeight2Location;
    public int texture2OriginXLocation;
    public int texture2OriginYLocation;
    public int textureWidthLocation;
    public int textureHeightLocation;

    /**
     * Holds eight native-order floats, two for each vertex, fed to inputTextureCoordinate2.
     */
    public ByteBuffer textureCoordinateBuffer;
    public int textureCoordinate2Location;

    public TwoTextureBlendFilter() {
        this(FRAGMENT_SHADER);
    }

    public TwoTextureBlendFilter(String fragmentShader) {
        this(VERTEX_SHADER, fragmentShader);
    }

    public TwoTextureBlendFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
        // Builds the coordinate buffer up front, because onDrawArraysPre rewinds it and passes it
        // on every draw.
        setRotation(Rotation.NORMAL, false, false);
    }

    @Override
    public void onInit() {
        super.onInit();
        // Attribute and uniform locations exist only once the base onInit has linked the program.
        textureCoordinate2Location = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        inputTexture2Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        GLES20.glEnableVertexAttribArray(textureCoordinate2Location);


        textureWidthLocation = GLES20.glGetUniformLocation(getProgram(), "textureWidth");
        textureHeightLocation = GLES20.glGetUniformLocation(getProgram(), "textureHeight");

        textureWidth2Location = GLES20.glGetUniformLocation(getProgram(), "textureWidth2");
        textureHeight2Location = GLES20.glGetUniformLocation(getProgram(), "textureHeight2");

        texture2OriginXLocation = GLES20.glGetUniformLocation(getProgram(), "texture2OriginX");
        texture2OriginYLocation = GLES20.glGetUniformLocation(getProgram(), "texture2OriginY");
    }

    @Override
    public void onInitialized(){
        super.onInitialized();

        // Values set before init were sent with the default location 0 of the int fields, so each
        // stored value is sent again with its real location.
        setTextureWidth(textureWidth);
        setTextureHeight(textureHeight);

        setTextureWidth2(textureWidth2);
        setTextureHeight2(textureHeight2);

        setTexture2OriginX(texture2OriginX);
        setTexture2OriginY(texture2OriginY);
    }

    @Override
    public void onDrawArraysPre() {
        // The second texture goes on texture unit 3, and the sampler is pointed at that unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture2Id);
        GLES20.glUniform1i(inputTexture2Location, 3);

        // glVertexAttribPointer reads from the buffer's current position, so the buffer is rewound
        // before each draw; each vertex has two floats, tightly packed.
        GLES20.glEnableVertexAttribArray(textureCoordinate2Location);
        ((Buffer) textureCoordinateBuffer).position(0);
        GLES20.glVertexAttribPointer(textureCoordinate2Location,
                2,
                GLES20.GL_FLOAT,
                false,
                0,
                textureCoordinateBuffer);
    }

    /**
     * Each setter stores its value and passes the upload to setFloat; onInitialized relies on the
     * stored copy.
     */
    public void setTextureWidth(float textureWidth) {
        this.textureWidth = textureWidth;
        setFloat(textureWidthLocation, textureWidth);
    }

    public void setTextureHeight(float textureHeight) {
        this.textureHeight = textureHeight;
        setFloat(textureHeightLocation, textureHeight);
    }

    public void setTextureWidth2(float textureWidth2) {
        this.textureWidth2 = textureWidth2;
        setFloat(textureWidth2Location, textureWidth2);
    }

    public void setTextureHeight2(float textureHeight2) {
        this.textureHeight2 = textureHeight2;
        setFloat(textureHeight2Location, textureHeight2);
    }

    /**
     * 设置第二幅纹理在第一幅纹理的位置
     */
    public void setTextureRect(RectF rect) {
        // Example: a rect with left 200, top 100, right 600 and bottom 400 puts the second image
        // at origin (200, 100) with a size of 400 by 300 pixels of the first.
        this.texture2OriginX = rect.left;
        this.texture2OriginY = rect.top;

        this.textureWidth2 = rect.width();
        this.textureHeight2 = rect.height();

        setFloat(texture2OriginXLocation, rect.left);
        setFloat(texture2OriginYLocation, rect.top);
        setFloat(textureWidth2Location, rect.width());
        setFloat(textureHeight2Location, rect.height());

    }

    /**
     * 设置第二幅纹理起于第一幅纹理X位置
     */
    public void setTexture2OriginX(float texture2OriginX) {
        this.texture2OriginX = texture2OriginX;
        setFloat(texture2OriginXLocation, texture2OriginX);
    }

    /**
     * 设置第二幅纹理起于第一幅纹理Y位置
     */
    public void setTexture2OriginY(float texture2OriginY) {
        this.texture2OriginY = texture2OriginY;
        setFloat(texture2OriginYLocation, texture2OriginY);
    }

    /**
     * 设置要混合的第二幅纹理
     * @param texture2Id 纹理ID
     */
    public void setTexture2Id(int texture2Id) {
        // Only the first valid id is kept: after setting 5, a call with 7 leaves 5, and -1 is
        // ignored. A new id is accepted again only after onDestroy resets the field.
        if (this.texture2Id != -1 || texture2Id == -1) {
            return;
        }

        this.texture2Id = texture2Id;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting to -1 lets the next setTexture2Id call take effect.
        this.texture2Id = -1;
    }

    /**
     * 设置渲染旋转模式
     */
    public void setRotation(final Rotation rotation,
                            final boolean flipHorizontal, final boolean flipVertical) {
        float textureCords[] = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
        // 32 bytes hold the 8 floats of four corner coordinates in the native order GL expects;
        // only the byte buffer is kept, and onDrawArraysPre rewinds it before use.
        final ByteBuffer textureBuffer = ByteBuffer.allocateDirect(32)
                .order(ByteOrder.nativeOrder());
        final FloatBuffer floatBuffer = textureBuffer.asFloatBuffer();
        floatBuffer.put(textureCords);
        ((Buffer) floatBuffer).flip();
        textureCoordinateBuffer = textureBuffer;
    }
}
