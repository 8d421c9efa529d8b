/*
 * Stateless singleton predicate that casts its input to RenderUnit and returns
 * RealAdjustOp.isDynamicSticker for it; other input types throw ClassCastException.
 */
package unnamed;

import com.telmetor.baseframework.function.Predicate;
import com.eltator.ui.imageedit.secondop.adjust.RealAdjustOp;
import com.eltator.ui.workspce.gpurender.RenderUnit;

public final class AdjustOpPredicate implements Predicate {
    public static final AdjustOpPredicate INSTANCE = new AdjustOpPredicate();

    @Override
    public final boolean test(Object u) {
        return RealAdjustOp.isDynamicSticker((RenderUnit)u);
    }
}
