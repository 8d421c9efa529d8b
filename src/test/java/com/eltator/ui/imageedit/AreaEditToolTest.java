/*
 * Opens the editor, opens an AreaEditOp on its first character, and draws an eraser stroke with
 * made-up touch events on the AreaEditView. The stroke is taken back and redone, then confirmed,
 * and the erased pixels are read from the character's content bitmap. find walks the window's
 * views to reach the AreaEditView, which is looked up by type.
 */
package com.eltator.ui.imageedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.eltator.R;
import com.eltator.server.AppServerRule;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.secondop.areaedit.AreaEditOp;
import com.eltator.ui.imageedit.secondop.areaedit.AreaEditView;
import com.eltator.ui.imageedit.widget.ImageEditView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The area edit: the eraser takes a stroke out of a person, taken back and redone, then kept. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AreaEditToolTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    /**
     * Depth-first search that checks the root before its children and returns the first view of
     * the given type, or null if there is none.
     */
    private static View find(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void eraserStrokeIsTakenOutOfPerson() throws Exception {
        ImageEditActivity activity = ImageEditActivityTest.open(ImageEditActivityTest.photo());
        ImageEditView view = activity.getImageEditView();
        AppServerRule.await(() -> !view.getImageEditRecord().getCharacters().isEmpty());
        // The factory receives the presenter's context, edit view and controller, and aims the op
        // at character 0.
        activity.getPresenter().openSecondOp((context, imageEditView, controller) ->
                new AreaEditOp(activity, context, "Area", imageEditView, controller, imageEditView.getImageEditRecord().getCharacters().get(0)));
        AreaEditView area = (AreaEditView) find(activity.getWindow().getDecorView(), AreaEditView.class);

        // a stroke across the person's middle, in the picture's place on screen
        float[] line = {30, 62, 80, 62};
        // The picture-space line is mapped to screen through the view's base matrix, so x runs 30,
        // 42.5, 55, 67.5 and 80 over the five events.
        view.getBaseMatrix().mapPoints(line);
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i <= 4; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float x = line[0] + (line[2] - line[0]) * i / 4;
            MotionEvent event = MotionEvent.obtain(now, now + i * 20, action, x, line[1], 0);
            area.dispatchTouchEvent(event);
            event.recycle();
        }
        assertTrue(area.isChanged());
        // Taking the stroke back leaves nothing changed; nextEditItem redoes it, so confirm keeps
        // the stroke.
        area.prevEditItem();
        org.junit.Assert.assertFalse(area.isChanged());
        area.nextEditItem();

        activity.findViewById(R.id.image_edit_second_confirm).performClick();
        // Confirm closes the op, so the presenter holds no open op.
        org.junit.Assert.assertNull(activity.getPresenter().getOpenOp());
        ImageEditRecord.Character edited = view.getImageEditRecord().getCharacters().get(0);
        // (15, 22) of the person lies on the stroke, (15, 40) below it
        assertEquals(0, Color.alpha(edited.getContentBitmap().getPixel(15, 22)));
        // OR-ing in 0xff000000 forces full alpha, so only the red, green and blue of the kept
        // pixel are compared.
        assertEquals(Color.rgb(200, 30, 40), edited.getContentBitmap().getPixel(15, 40) | 0xff000000);
    }
}
