package unnamed;

/**
 * What a BitmapProcessor's owner hands to its on-screen FilterRenderer; every caller hands none.
 */
public interface RendererCallback {
}
