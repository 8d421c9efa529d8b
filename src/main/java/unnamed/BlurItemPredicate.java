/*
 * Stateless singleton predicate that accepts a MenuEditingModel.Item when BlurOp.matchesBlurItem
 * does; and, or and negate are built by the PredicateDefaults helpers.
 */
package unnamed;

import com.telmetor.baseframework.function.Predicate;
import com.eltator.model.imageedit.MenuEditingModel;
import com.eltator.ui.imageedit.secondop.blur.BlurOp;

public final class BlurItemPredicate implements Predicate {
    /**
     * One shared instance is enough because the predicate holds no state.
     */
    public static final BlurItemPredicate INSTANCE = new BlurItemPredicate();

    @Override // com.telmetor.baseframework.function.Predicate
    public Predicate and(Predicate predicate) {
        return PredicateDefaults.$default$and(this, predicate);
    }

    @Override // com.telmetor.baseframework.function.Predicate
    public Predicate negate() {
        return PredicateDefaults.$default$negate(this);
    }

    @Override // com.telmetor.baseframework.function.Predicate
    public Predicate or(Predicate predicate) {
        return PredicateDefaults.$default$or(this, predicate);
    }

    @Override // com.telmetor.baseframework.function.Predicate
    public final boolean test(Object obj) {
        // The cast is unchecked, so any object that is not a MenuEditingModel.Item throws
        // ClassCastException.
        return BlurOp.matchesBlurItem((MenuEditingModel.Item) obj);
    }
}
