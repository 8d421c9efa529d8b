/*
 * Stateless singleton predicate that casts each tested object to MenuEditingModel.Item and returns
 * ImageEditPresenter.matchesMenuItem for it, so a non-Item argument fails with ClassCastException;
 * and, negate and or are forwarded unchanged to the PredicateDefaults helpers.
 */
package unnamed;

import com.telmetor.baseframework.function.Predicate;
import com.eltator.model.imageedit.MenuEditingModel;
import com.eltator.ui.imageedit.ImageEditPresenter;

public final class EditingItemPredicate implements Predicate {
    public static final EditingItemPredicate INSTANCE = new EditingItemPredicate();

    @Override
    public Predicate and(Predicate predicate) {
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

    @Override
    public final boolean test(Object obj) {
        return ImageEditPresenter.matchesMenuItem((MenuEditingModel.Item) obj);
    }
}
