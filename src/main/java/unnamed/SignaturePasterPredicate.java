/*
 * Wraps DraggablePasterContainer.isSignaturePaster as a Predicate; it holds no state, so one
 * instance is shared.
 */
package unnamed;

import com.telmetor.baseframework.function.Predicate;
import com.eltator.ui.imageedit.Paster;
import com.eltator.ui.imageedit.widget.DraggablePasterContainer;

/**
 * Method reference DraggablePasterContainer::isSignaturePaster: the signature, whatever its id.
 */
public final class SignaturePasterPredicate implements Predicate<Paster> {
    public static final SignaturePasterPredicate INSTANCE = new SignaturePasterPredicate();

    /**
     * Private so that INSTANCE stays the only instance.
     */
    private SignaturePasterPredicate() {
    }

    @Override
    public boolean test(Paster paster) {
        return DraggablePasterContainer.isSignaturePaster(paster);
    }
}
