/*
 * Drives ImageEditActivity started from its guide intent, and also calls GuideHelper and
 * GuideOverlayView directly. The touch helper maps a point in picture coordinates through the
 * view's base matrix and adds the view's window offset. It then dispatches the event from the root
 * view, so the overlay gets each event before the editor, as with a real finger. The overlay
 * helper searches the decor view depth-first for a GuideOverlayView, and the tests read its
 * absence as the guide having ended. The fixed w360dp-h640dp screen and native graphics keep the
 * mapping and the bitmap pixels the same on every run.
 */
package com.eltator.ui.imageedit.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.eltator.server.AppServerRule;
import com.eltator.ui.imageedit.ImageEditActivity;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.share.ShareActivity;
import com.eltator.ui.imageedit.widget.ImageEditView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The editor's guide mode: the guide's person, only it can be touched, dragged into the frame the guide ends. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class EditGuideTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    /**
     * Returns the first match in child order, or null when the tree holds none.
     */
    private static View overlay(View root) {
        if (root instanceof GuideOverlayView) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = overlay(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A touch where the finger is on the picture, given through the window as a finger gives it. */
    private static void touch(ImageEditView view, int action, float[] picturePoint) {
        // Works on a copy because mapPoints overwrites its argument, and callers reuse one array,
        // such as middle, for several events.
        float[] point = picturePoint.clone();
        view.getBaseMatrix().mapPoints(point);
        int[] location = new int[2];
        view.getLocationInWindow(location);
        long now = SystemClock.uptimeMillis();
        // The down time and event time are both now, and meta state is 0; the coordinates are
        // window coordinates after the offset is added.
        MotionEvent event = MotionEvent.obtain(now, now, action, point[0] + location[0], point[1] + location[1], 0);
        view.getRootView().dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void personDraggedIntoFrameEndsGuide() throws Exception {
        ImageEditActivity activity = Robolectric.buildActivity(ImageEditActivity.class,
                ImageEditActivity.createGuideIntent(RuntimeEnvironment.getApplication(), false)).setup().get();
        ImageEditView view = activity.getImageEditView();
        ImageEditRecord record = view.getImageEditRecord();
        assertEquals(1200, record.getBgWidth());
        ImageEditRecord.Character person = record.getCharacters().get(0);
        View root = activity.getWindow().getDecorView();
        // The overlay is added after setup; touches start only once it is attached and has a
        // width, so it can filter them.
        AppServerRule.await(() -> overlay(root) != null && overlay(root).getWidth() > 0);

        // the person (its middle, at 292+308, 291+378) takes a tap; the picture around it does not
        float[] middle = {600, 669};
        touch(view, MotionEvent.ACTION_DOWN, middle);
        touch(view, MotionEvent.ACTION_UP, middle);
        assertSame(person, view.getCurrentSelectPaster());
        // This corner lies outside the person. The tap is refused, so the selection stays on the
        // person and the overlay stays up.
        float[] corner = {40, 1300};
        touch(view, MotionEvent.ACTION_DOWN, corner);
        touch(view, MotionEvent.ACTION_UP, corner);
        assertSame(person, view.getCurrentSelectPaster());
        assertNotNull(overlay(root));

        // dragged by (453 - 292, 210 - 291) it lies in the frame: the guide ends
        touch(view, MotionEvent.ACTION_DOWN, middle);
        // Moving from (600, 669) to (761, 588) shifts the person by (161, -81), which is 453 - 292
        // and 210 - 291. Its corner goes from (292, 291) to (453, 210), the first target's place.
        // The step through (680, 628) makes the drag arrive in two moves.
        touch(view, MotionEvent.ACTION_MOVE, new float[]{680, 628});
        touch(view, MotionEvent.ACTION_MOVE, new float[]{761, 588});
        touch(view, MotionEvent.ACTION_UP, new float[]{761, 588});
        // The drag is recorded as a second entry, and the overlay's removal shows the guide has
        // finished.
        assertEquals(2, view.getRecordCount());
        assertNull(overlay(root));
    }

    @Test
    public void nextAfterGuideStartsResultScreen() {
        ImageEditActivity activity = Robolectric.buildActivity(ImageEditActivity.class,
                ImageEditActivity.createGuideIntent(RuntimeEnvironment.getApplication(), false)).setup().get();
        // The shadow records the intent that next starts without actually opening ShareActivity.
        activity.findViewById(com.eltator.R.id.image_edit_next).performClick();
        assertEquals(ShareActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void targetsFitWithinThirtyPixelsOfTranslation() {
        android.graphics.Matrix first = new android.graphics.Matrix();
        // A translation of (482, 181) is 29 off on each axis and fits; (483, 210) is 30 off on x
        // alone and fails. So the axes are not combined into one distance, and 30 is already too
        // far.
        first.setTranslate(453 + 29, 210 - 29);
        assertTrue(GuideHelper.isFitFirstTarget(first));
        first.setTranslate(453 + 30, 210);
        assertFalse(GuideHelper.isFitFirstTarget(first));
        // the second lies 583 left of the first, wherever the first is; scale does not count
        android.graphics.Matrix second = new android.graphics.Matrix();
        second.setScale(3, 3);
        // first is still at (483, 210), so the second target is expected at (-100, 210); this sets
        // (-90, 210), 10 off, and fits despite the scale of 3.
        second.postTranslate(453 + 30 - 583 + 10, 210);
        assertTrue(GuideHelper.isFitSecondTarget(first, second));
        // Adding 40 to y puts the second one 40 off its target, so it no longer fits.
        second.postTranslate(0, 40);
        assertFalse(GuideHelper.isFitSecondTarget(first, second));
    }

    @Test
    public void guideRecordHoldsLockedPersonCutByItsMask() {
        // Builds the guide record without an activity, straight from the app's resources.
        ImageEditRecord record = GuideHelper.getGuideEditRecord(RuntimeEnvironment.getApplication());
        ImageEditRecord.Character person = record.getCharacters().get(0);
        // The person refuses copying, mirroring, deleting and scaling, which leaves moving it as
        // the only edit in the guide.
        assertFalse(person.canCopy() || person.canMirror() || person.canDelete() || person.canScale());
        // The content is 616 wide, so column 308 below is its middle.
        assertEquals(616, person.getContentBitmap().getWidth());
        // the mask turned the theme's pink: opaque in the person, clear around it
        assertEquals(0xFFFF3366, person.getMaskBitmap().getPixel(308, 378));
        assertEquals(0, android.graphics.Color.alpha(person.getMaskBitmap().getPixel(2, 2)));
    }

    @Test
    public void unblockedAreaWinsOverBlockedOne() {
        // In this test, onTouchEvent returning true means the overlay takes the touch, and false
        // means the touch passes to the views below.
        GuideOverlayView overlay = new GuideOverlayView(RuntimeEnvironment.getApplication());
        overlay.block(new android.graphics.RectF(0, 0, 100, 100), true);
        overlay.unBlock(50, 50, 10);
        MotionEvent inHole = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 52, 52, 0);
        MotionEvent blocked = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0);
        MotionEvent outside = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 20, 0);
        // (52, 52) lies in the hole made around (50, 50) and passes, (20, 20) is in the blocked
        // square and is taken, and (150, 20) lies outside the square and passes.
        assertFalse(overlay.onTouchEvent(inHole));
        assertTrue(overlay.onTouchEvent(blocked));
        assertFalse(overlay.onTouchEvent(outside));
    }
}
