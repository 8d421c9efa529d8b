/*
 * Two-pass filter group built from two shader pairs.
 */
package unnamed;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class DualPassFilterGroup extends FilterGroup {

    public DualPassFilterGroup(String vertexShader1, String fragmentShader1, String vertexShader2, String fragmentShader2) {
        // Starts from a null filter list; the first shader pair is added before the second.
        super(null);

        addFilter(new GPUImageFilter(vertexShader1, fragmentShader1));
        addFilter(new GPUImageFilter(vertexShader2, fragmentShader2));
    }

}
