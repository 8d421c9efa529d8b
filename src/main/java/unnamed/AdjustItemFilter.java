/*
 * Predicate that passes only adjust items that AdjustOp.isItemChanged reports as changed; it holds
 * no state, so INSTANCE can be reused.
 */
package unnamed;

import com.telmetor.baseframework.function.Predicate;
import com.eltator.ui.imageedit.secondop.adjust.AdjustItem;
import com.eltator.ui.imageedit.secondop.adjust.AdjustOp;

public final class AdjustItemFilter implements Predicate<AdjustItem> {
    public static final AdjustItemFilter INSTANCE = new AdjustItemFilter();

    @Override
    public final boolean test(AdjustItem adjustItem) {
        return AdjustOp.isItemChanged(adjustItem);
    }
}
