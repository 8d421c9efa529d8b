/*
 * Captures one touch point at construction and tests each paster attachment by passing the point
 * and the attachment to DraggablePasterContainer.isPointInCorner. The coordinates are final, so
 * each touch point needs its own instance.
 */
package unnamed;

import com.telmetor.baseframework.function.Predicate;
import com.eltator.ui.imageedit.widget.DraggablePasterContainer;
import com.eltator.ui.imageedit.widget.PasterAttachment;

/**
 * Lambda of DraggablePasterContainer.onCorner: a corner under the touch.
 */
public final class CornerHitPredicate implements Predicate<PasterAttachment> {
    private final float x;
    private final float y;

    public CornerHitPredicate(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean test(PasterAttachment attachment) {
        return DraggablePasterContainer.isPointInCorner(x, y, attachment);
    }
}
