package unnamed;

import com.telmetor.baseframework.function.Predicate;
import com.eltator.ui.imageedit.secondop.filter.AbsFilterOp;

/**
 * Lambda of AbsFilterOp.hasStylizeCache: an item not stylized yet in this session.
 */
public final class NotInCachePredicate implements Predicate<AbsFilterOp.StylizeItem> {
    private final AbsFilterOp op;

    public NotInCachePredicate(AbsFilterOp op) {
        this.op = op;
    }

    @Override
    public boolean test(AbsFilterOp.StylizeItem item) {
        return op.isNotInCache(item);
    }
}
