/*
 * Predicate that accepts a TemplateListItem when ChangeBgOp.isSameTemplateCode matches it against
 * the stored template key; and, or and negate are built by the PredicateDefaults helpers.
 */
package unnamed;

import com.telmetor.baseframework.function.Predicate;
import com.eltator.model.template.TemplateListItem;
import com.eltator.ui.imageedit.secondop.changebg.ChangeBgOp;

public final class ChangeBgItemPredicate implements Predicate {
    /**
     * Fixed at construction, so each key needs its own predicate instance.
     */
    public final String templateKey;

    public ChangeBgItemPredicate(String templateKey) {
        this.templateKey = templateKey;
    }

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
        // Any argument that is not a TemplateListItem throws ClassCastException at this cast.
        return ChangeBgOp.isSameTemplateCode(this.templateKey, (TemplateListItem) obj);
    }
}
