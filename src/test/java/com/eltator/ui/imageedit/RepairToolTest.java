package com.eltator.ui.imageedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.eltator.R;
import com.eltator.server.AppServerRule;
import com.eltator.ui.imageedit.secondop.repair.RepairOp;
import com.eltator.ui.imageedit.widget.ImageEditView;
import com.eltator.ui.imageedit.widget.MaskEditView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The repair tool: a brushed area of the background is painted over by the server; steps back and forth, undone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class RepairToolTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    private static MaskEditView brush(View root) {
        if (root instanceof MaskEditView) {
            return (MaskEditView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                MaskEditView found = brush(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Brushes rows across the picture's (x0..x1, y0..y1), in the picture's place on screen. */
    private static void paint(ImageEditView view, MaskEditView brush, float x0, float x1, float y0, float y1) {
        for (float y = y0; y <= y1; y += 5) {
            float[] line = {x0, y, x1, y};
            view.getBaseMatrix().mapPoints(line);
            long now = SystemClock.uptimeMillis();
            int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
            for (int i = 0; i < 3; i++) {
                float x = i == 0 ? line[0] : line[2];
                MotionEvent event = MotionEvent.obtain(now, now + i * 20, actions[i], x, line[1], 0);
                brush.dispatchTouchEvent(event);
                event.recycle();
            }
        }
    }

    @Test
    public void brushedAreaIsRepairedStepsBackAndIsUndone() throws Exception {
        // a picture of its own (the app keeps uploads by content; an earlier test's server is gone)
        android.graphics.Bitmap photo = ImageEditActivityTest.photo();
        photo.setPixel(119, 89, Color.WHITE);
        ImageEditActivity activity = ImageEditActivityTest.open(photo);
        ImageEditView view = activity.getImageEditView();
        activity.getPresenter().openSecondOp((context, imageEditView, controller) ->
                new RepairOp(activity, context, "Repair", imageEditView, controller, false));
        MaskEditView brush = brush(activity.getWindow().getDecorView());
        View ok = activity.findViewById(R.id.repair_ok);
        AppServerRule.await(() -> brush.getWidth() > 0);
        assertFalse(ok.isEnabled());

        // the red figure painted out of the background: the server fills it from the ground around it
        paint(view, brush, 34, 76, 36, 89);
        assertTrue(ok.isEnabled());
        ok.performClick();
        AppServerRule.await(() -> !ok.isEnabled());
        int repaired = view.getImageEditRecord().getBackgroundBitmap().getPixel(55, 60);
        assertTrue(Integer.toHexString(repaired), Color.red(repaired) < 150 && Color.green(repaired) > 90);
        assertEquals(Color.rgb(70, 140, 230), view.getImageEditRecord().getBackgroundBitmap().getPixel(10, 10));

        // previous takes the repair back, next brings it again
        activity.findViewById(R.id.repair_prev).performClick();
        assertEquals(Color.rgb(200, 30, 40), view.getImageEditRecord().getBackgroundBitmap().getPixel(55, 60));
        activity.findViewById(R.id.repair_next).performClick();
        assertEquals(repaired, view.getImageEditRecord().getBackgroundBitmap().getPixel(55, 60));

        activity.findViewById(R.id.image_edit_second_confirm).performClick();
        assertEquals(2, view.getRecordCount());
        activity.findViewById(R.id.image_edit_undo).performClick();
        assertEquals(Color.rgb(200, 30, 40), view.getImageEditRecord().getBackgroundBitmap().getPixel(55, 60));
    }

    @Test
    public void wholePictureRepairCutsStablePersonFromRepairedPicture() throws Exception {
        // a picture and strokes of its own (the app keeps uploads by content; an earlier test's server is gone)
        android.graphics.Bitmap photo = ImageEditActivityTest.photo();
        photo.setPixel(119, 89, Color.BLACK);
        ImageEditActivity activity = ImageEditActivityTest.open(photo);
        ImageEditView view = activity.getImageEditView();
        AppServerRule.await(() -> !view.getImageEditRecord().getCharacters().isEmpty());
        // the whole picture's menu: its repair entry opens the tool on the whole picture
        int repair = -1;
        for (int i = 0; i < activity.getShownMenuItems().size(); i++) {
            repair = "REGENERATION_PENCIL".equals(activity.getShownMenuItems().get(i).getCode()) ? i : repair;
        }
        androidx.recyclerview.widget.RecyclerView menu = activity.findViewById(R.id.image_edit_first_menu);
        menu.scrollToPosition(repair);
        int position = repair;
        AppServerRule.await(() -> menu.getLayoutManager().findViewByPosition(position) != null);
        menu.getLayoutManager().findViewByPosition(position).performClick();
        assertTrue(activity.getPresenter().getOpenOp() instanceof RepairOp);
        MaskEditView brush = brush(activity.getWindow().getDecorView());
        View ok = activity.findViewById(R.id.repair_ok);
        AppServerRule.await(() -> brush.getWidth() > 0);
        assertTrue(view.getImageEditRecord().getCharacters().get(0).isStable());

        paint(view, brush, 33, 77, 36, 89);
        ok.performClick();
        AppServerRule.await(() -> !ok.isEnabled());
        // the person, where it stood, is cut again from the repaired picture: the ground's grey
        int cut = view.getImageEditRecord().getCharacters().get(0).getContentBitmap().getPixel(15, 20);
        assertTrue(Integer.toHexString(cut), Color.red(cut) < 150 && Color.green(cut) > 90);
    }
}
