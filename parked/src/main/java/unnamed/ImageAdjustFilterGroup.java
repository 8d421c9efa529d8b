/*
 * Builds a fixed multi-pass image adjustment chain. The chain runs a bitmap input stage, then a
 * replaceable curve stage, then factor, offset and intensity stages with fixed arguments, in the
 * order they are added. Callers supply the image through setBitmap and change the curve by copying
 * or loading into the curve stage already in the chain.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.util.Rotation;

public class ImageAdjustFilterGroup extends MultiPassFilterGroup {

    public final BitmapInputFilter inputBitmapFilter;

    public CurveFilter curveFilter;

    public ImageAdjustFilterGroup() {
        super();

        inputBitmapFilter = new BitmapInputFilter();

        addFilter(inputBitmapFilter);
        // curve
        curveFilter = new CurveFilter();
        addFilter(curveFilter);
        addFilter(new FactorFilter(1.090f));
        addFilter(new OffsetFilter(-0.101f));
        addFilter(new IntensityFilter(0.943f));
    }

    public CurveFilter getCurveFilter() {
        return curveFilter;
    }

    public void setCurve(CurveFilter curveFilter) {
        // Copies into the existing curve filter rather than swapping the field, so the instance
        // already added to the chain keeps being used.
        this.curveFilter.copyFrom(curveFilter);
    }

    public void setBitmap(final Bitmap bitmap) {
        inputBitmapFilter.setBitmap(bitmap);
    }

    public void loadCurveFromStream(InputStream inputStream) {
        this.curveFilter.loadFromStream(inputStream);
    }

    @Override
    public void onInit() {
        // Rotation is set on the input stage before the group's own initialisation runs.
        inputBitmapFilter.setRotation(Rotation.NORMAL, false, true);
        super.onInit();
    }
}
