package unnamed;

/**
 * How a picture is turned when it is drawn as a texture; the same four turns as GPUImage's
 * Rotation, which does the coordinate work (see TextureCoordData).
 */
public enum RotationMode {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
