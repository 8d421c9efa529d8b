package unnamed;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * A filter that draws the picture unchanged (GPUImageFilter with its default shaders).
 */
public class PassThroughFilter extends GPUImageFilter {
}
