/*
 * Decides whether the MotionEvent captured at construction falls on a given GuideOverlayView area,
 * so a stream of areas can be filtered with it; the check itself is
 * GuideOverlayView.isTouchOnArea.
 */
package unnamed;

import android.view.MotionEvent;

import com.telmetor.baseframework.function.Predicate;
import com.eltator.ui.imageedit.guide.GuideOverlayView;

/**
 * Lambda of GuideOverlayView.onTouchEvent: an unblock area the touch falls on.
 */
public final class UnblockTouchPredicate implements Predicate<GuideOverlayView.Area> {
    private final MotionEvent event;

    public UnblockTouchPredicate(MotionEvent event) {
        this.event = event;
    }

    @Override
    public boolean test(GuideOverlayView.Area area) {
        return GuideOverlayView.isTouchOnArea(event, area);
    }
}
