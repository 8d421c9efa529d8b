package unnamed;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;

/**
 * Uploads a bitmap as a GL texture (GPUImage's OpenGlUtils does it): a new texture when usedTexId
 * is -1, else the given one is refilled. Returns the texture id.
 */
public final class TextureLoader {

    private TextureLoader() {
    }

    public static int loadTexture(Bitmap bitmap, int usedTexId, boolean recycle) {
        return OpenGlUtils.loadTexture(bitmap, usedTexId, recycle);
    }
}
