/*
 * A filter whose intensity is set from range(value, 0.5f, 1.5f, -1, 1.0f); the no-argument
 * constructor passes 1.2, and withIntensity returns this.
 */
package unnamed;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class IntensityFilter2 extends IntensityFilterBase {

    public IntensityFilter2() {
        this(1.2f);
    }

    public IntensityFilter2(float range) {
        withIntensity(range);
    }

    public final float mapToIntensity(float sourceIntensity) {
        return range(sourceIntensity, 0.5f, 1.5f, -1, 1.0f);
    }

    public GPUImageFilter withIntensity(float sourceIntensity) {
        setIntensity(mapToIntensity(sourceIntensity));
        return this;
    }
}
