/*
 * Predicate that asks one AdjustStickerOp whether a StickerDefault matches.
 */
package unnamed;

import com.telmetor.baseframework.function.Predicate;
import com.eltator.ui.imageedit.cache.StickerDefault;
import com.eltator.ui.imageedit.secondop.adjust.AdjustStickerOp;

public final class StickerFilter implements Predicate {
    /**
     * Set once in the constructor, it decides every test result.
     */
    public final AdjustStickerOp adjustStickerOp;

    public StickerFilter(AdjustStickerOp adjustStickerOp) {
        this.adjustStickerOp = adjustStickerOp;
    }

    @Override
    public final boolean test(Object obj) {
        // The cast throws ClassCastException for any object that is not a StickerDefault.
        return this.adjustStickerOp.matchesSticker((StickerDefault) obj);
    }

    @Override
    public Predicate and(Predicate predicate) {
        // Delegates with this as the receiver, so combined predicates keep this op-bound test.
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
