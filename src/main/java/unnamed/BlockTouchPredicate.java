/*
 * A Predicate holding one touch event; it tests whether the event falls inside a guide overlay
 * area, using GuideOverlayView.isTouchInArea.
 */
package unnamed;

import android.view.MotionEvent;

import com.telmetor.baseframework.function.Predicate;
import com.eltator.ui.imageedit.guide.GuideOverlayView;

/**
 * Lambda of GuideOverlayView.onTouchEvent: a block area the touch falls in.
 */
public final class BlockTouchPredicate implements Predicate<GuideOverlayView.Area> {
    private final MotionEvent event;

    public BlockTouchPredicate(MotionEvent event) {
        this.event = event;
    }

    @Override
    public boolean test(GuideOverlayView.Area area) {
        return GuideOverlayView.isTouchInArea(event, area);
    }
}
