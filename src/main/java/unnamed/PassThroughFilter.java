package unnamed;

/**
 * A filter that draws the picture unchanged (ImageFilter with its default shaders).
 */
public class PassThroughFilter extends ImageFilter {
}
