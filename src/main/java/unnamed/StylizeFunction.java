/*
 * Shares one stateless Function that casts its input to AbsFilterOp.StylizeItem and returns
 * RealFilterOp.createRenderThread for it; any other input type fails with ClassCastException.
 */
package unnamed;

import com.telmetor.baseframework.function.Function;
import com.eltator.ui.imageedit.secondop.filter.AbsFilterOp;
import com.eltator.ui.imageedit.secondop.filter.realop.RealFilterOp;

public final class StylizeFunction implements Function {
    public static final StylizeFunction INSTANCE = new StylizeFunction();

    @Override
    public final Object apply(Object obj) {
        return RealFilterOp.createRenderThread((AbsFilterOp.StylizeItem) obj);
    }
}
