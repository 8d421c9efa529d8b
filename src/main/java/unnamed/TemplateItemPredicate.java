/*
 * Stateless predicate that accepts a MenuEditingModel.Item exactly when TemplateConfig.acceptsItem
 * does, while and, or and negate are built by PredicateDefaults.
 */
package unnamed;

import com.telmetor.baseframework.function.Predicate;
import com.eltator.model.imageedit.MenuEditingModel;
import com.eltator.ui.imageedit.config.part.TemplateConfig;

public final class TemplateItemPredicate implements Predicate {
    /**
     * It holds no state, so one shared instance is enough.
     */
    public static final TemplateItemPredicate INSTANCE = new TemplateItemPredicate();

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
        // The cast throws ClassCastException for anything that is not a MenuEditingModel.Item.
        return TemplateConfig.acceptsItem((MenuEditingModel.Item) obj);
    }
}
