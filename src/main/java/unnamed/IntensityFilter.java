/*
 * Filter whose withIntensity sets the base intensity through range, using one set of bounds for
 * inputs up to 1 and another above 1.
 */
package unnamed;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class IntensityFilter extends IntensityFilterBase {
    public IntensityFilter() {
        this(1.f);
    }

    public IntensityFilter(float nor) {

    }

    public GPUImageFilter withIntensity(float i) {
        if (i <= 1) {
            setIntensity(range(i, .5f, 1.f, -1.f, 0.f));
        } else {
            setIntensity(range(i, 1.f, 1.6f, 0.f, 1.f));
        }
        return this;
    }
}
