/*
 * Matches pasters against one captured paster by id, handing the comparison to
 * DraggablePasterContainer.hasSameIdAs.
 */
package unnamed;

import com.telmetor.baseframework.function.Predicate;
import com.eltator.ui.imageedit.Paster;
import com.eltator.ui.imageedit.widget.DraggablePasterContainer;

/**
 * Lambda of DraggablePasterContainer.updateSelectPaster: a paster with the selected one's id.
 */
public final class PasterIdFinder implements Predicate<Paster> {
    private final Paster paster;

    public PasterIdFinder(Paster paster) {
        this.paster = paster;
    }

    @Override
    public boolean test(Paster other) {
        // Captured paster goes first, the tested one second.
        return DraggablePasterContainer.hasSameIdAs(paster, other);
    }
}
