package unnamed;

import jp.co.cyberagent.android.gpuimage.util.Rotation;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

/**
 * Texture coordinates for a full-picture quad, turned and flipped as asked. GPUImage's
 * TextureRotationUtil computes them.
 */
public final class TextureCoordData {

    public static final float[] TEXTURE_COORDS = TextureRotationUtil.TEXTURE_NO_ROTATION;

    private TextureCoordData() {
    }

    public static float[] getTextureCoords(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        return TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
    }
}
