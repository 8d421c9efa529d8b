/*
 * Adapts AdjustStickerOp-free menu filtering to the Predicate interface, with the combinators
 * delegated to PredicateDefaults.
 */
package unnamed;

import com.telmetor.baseframework.function.Predicate;
import com.eltator.ui.imageedit.secondop.appendpaster.AppendPasterMenuItem;
import com.eltator.ui.imageedit.secondop.appendpaster.adapter.AppendPasterMenuAdapter;

/**
 * Stateless predicate, shared through INSTANCE, that tests menu items with
 * AppendPasterMenuAdapter.isNotEntireItem.
 */
public final class AppendPasterFilter implements Predicate {
    public static final AppendPasterFilter INSTANCE = new AppendPasterFilter();

    @Override
    public final boolean test(Object obj) {
        // The cast throws ClassCastException for any other type, while null passes the cast and
        // reaches isNotEntireItem unchanged.
        return AppendPasterMenuAdapter.isNotEntireItem((AppendPasterMenuItem) obj);
    }

    @Override
    public Predicate and(Predicate predicate) {
        // Passes this as the receiver, so the combined predicate still uses this filter's test.
        return PredicateDefaults.$default$and(this, predicate);
    }

    @Override
    public Predicate negate() {
        return PredicateDefaults.$default$negate(this);
    }

    @Override
    public Predicate or(Predicate predicate) {
        return PredicateDefaults.$default$or(this, predicate);
    }
}
