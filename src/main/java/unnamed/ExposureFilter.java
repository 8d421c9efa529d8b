/*
 * Two-LUT exposure filter whose left and right lookup bitmaps are decoded from drawables through
 * AppUtil.context, which must be set before construction.
 */
package unnamed;

import android.graphics.BitmapFactory;

import com.telmetor.baseframework.utils.AppUtil;
import com.eltator.R;

public class ExposureFilter extends TwoLutFilter {
    public ExposureFilter() {
        setLeftBitmap(BitmapFactory.decodeResource(AppUtil.context.getResources(), R.drawable.exposure_left));
        setRightBitmap(BitmapFactory.decodeResource(AppUtil.context.getResources(), R.drawable.exposure_right));
        setLutSquareEdge(512);
        setLutSheetEdge(8);
    }
}
