/*
 * Matches pasters against one captured paster by id, handing the comparison to
 * DraggablePasterContainer.hasSameId.
 */
package unnamed;

import com.telmetor.baseframework.function.Predicate;
import com.eltator.ui.imageedit.Paster;
import com.eltator.ui.imageedit.widget.DraggablePasterContainer;

/**
 * Lambda of DraggablePasterContainer.selectPaster: a paster with the given one's id.
 */
public final class PasterIdPredicate implements Predicate<Paster> {
    private final Paster paster;

    public PasterIdPredicate(Paster paster) {
        this.paster = paster;
    }

    @Override
    public boolean test(Paster other) {
        // Captured paster first, the tested one second.
        return DraggablePasterContainer.hasSameId(paster, other);
    }
}
