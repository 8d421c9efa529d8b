/*
 * A Predicate holding a touch point; it tests whether that point falls inside a paster attachment,
 * using DraggablePasterContainer.isPointInAttachment.
 */
package unnamed;

import com.telmetor.baseframework.function.Predicate;
import com.eltator.ui.imageedit.widget.DraggablePasterContainer;
import com.eltator.ui.imageedit.widget.PasterAttachment;

/**
 * Lambda of DraggablePasterContainer.findSelectedTarget: an attachment under the touch.
 */
public final class AttachmentHitPredicate implements Predicate<PasterAttachment> {
    private final float x;
    private final float y;

    public AttachmentHitPredicate(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean test(PasterAttachment attachment) {
        return DraggablePasterContainer.isPointInAttachment(x, y, attachment);
    }
}
