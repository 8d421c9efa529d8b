package unnamed;

import com.telmetor.baseframework.function.Predicate;
import com.eltator.ui.imageedit.secondop.adjust.AdjustItem;

/**
 * Lambda of AdjustOp.createOperationView: keeps the menu's adjust items this version knows (the
 * others map to null).
 */
public final class NullItemFilter implements Predicate<AdjustItem> {
    public static final NullItemFilter INSTANCE = new NullItemFilter();

    @Override
    public boolean test(AdjustItem adjustItem) {
        return adjustItem != null;
    }
}
