package unnamed;

/** An offscreen target of a fixed size that renders a FilterRenderer: a PixelBuffer under the name the debug preview uses. */
public class OffscreenRenderer extends PixelBuffer {

    public OffscreenRenderer(int width, int height) {
        super(width, height);
    }

    /** The renderer draws the frames read back by getBitmap. */
    public void render(FilterRenderer renderer) {
        setRenderer(renderer);
    }
}
