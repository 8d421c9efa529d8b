package unnamed;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * One GL shader pass over a picture. GPUImage's GPUImageFilter is the whole of it: the program,
 * its set-up (ifNeedInit, onInit, onInitialized), drawing (onDraw, onDrawArraysPre), tasks run on
 * the GL thread (runOnDraw) and destroy. With no shaders given it draws the picture unchanged.
 */
public class ImageFilter extends GPUImageFilter {

    public ImageFilter() {
        super();
    }

    public ImageFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }
}
