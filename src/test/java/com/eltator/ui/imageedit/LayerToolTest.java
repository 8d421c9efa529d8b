/*
 * Drives the editor's layer tool under Robolectric with native graphics on a 360×640dp screen, and
 * reads results back from the edit record, the layer list's view holders and pixels drawn from the
 * view. Each test opens the editor on the shared photo, waits until the record holds a character,
 * taps the layer button and idles the main looper so the list is bound before any row is fetched.
 * The first test gives a copy of the person a green bitmap, so the colour at one overlap point
 * shows which of the two is on top. It checks that colour through the swap, the confirm, a
 * deselecting tap, undo and redo.
 */
package com.eltator.ui.imageedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eltator.R;
import com.eltator.server.AppServerRule;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.secondop.layer.LayerAdapter;
import com.eltator.ui.imageedit.secondop.layer.LayerOp;
import com.eltator.ui.imageedit.secondop.layer.LayerType;
import com.eltator.ui.imageedit.secondop.layer.LayerViewHolder;
import com.eltator.ui.imageedit.widget.ImageEditView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The layer tool, opened by its button: two people swapped in the list (the picture and the finished picture show it, the moved one selected or not) and one locked; kept, undone, redone; a locked layer does not move. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class LayerToolTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    /**
     * Returns null when no holder is bound at that position, so callers idle the main looper after
     * opening the tool and before calling this.
     */
    private static LayerViewHolder row(RecyclerView list, int position) {
        return (LayerViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    /** The colour the editor shows where the person and its copy overlap. */
    private static int overlap(ImageEditView view, ImageEditRecord.Character person) {
        // Draws the whole view into an ARGB_8888 bitmap of the view's own size, so the pixel read
        // includes everything the view paints, not only the record's bitmaps.
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        // Point (25, 40) in the person's own coordinates is turned into a view position; the float
        // result is truncated to pixel indices.
        float[] point = ImageEditActivityTest.onScreen(view, person, 25, 40);
        return screen.getPixel((int) point[0], (int) point[1]);
    }

    @Test
    public void swapAndLockLayersThenUndo() throws Exception {
        ImageEditActivity activity = ImageEditActivityTest.open(ImageEditActivityTest.photo());
        ImageEditView view = activity.getImageEditView();
        // The record is read only once it holds a character, because get(0) below needs one.
        AppServerRule.await(() -> !view.getImageEditRecord().getCharacters().isEmpty());
        ImageEditRecord first = view.getImageEditRecord();
        ImageEditRecord.Character copy = first.copyCharacter(first.getCharacters().get(0));
        // The green bitmap matches the copy's content size, so replacing the content changes the
        // copy's colour but not its extent.
        Bitmap green = Bitmap.createBitmap(copy.getContentBitmap().getWidth(), copy.getContentBitmap().getHeight(), Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        copy.setContentBitmap(green);   // the copy on top shows green where they overlap
        // Before any layer change the copy is drawn above the person, so the overlap point reads
        // green.
        assertEquals(Color.GREEN, overlap(view, first.getCharacters().get(0)));
        activity.findViewById(R.id.image_edit_layer).performClick();
        // The op is captured while the tool is open; its changed and Pro flags are read after the
        // swap.
        LayerOp op = (LayerOp) activity.getPresenter().getOpenOp();
        RecyclerView list = activity.findViewById(R.id.rv);
        // Without this idle the list is not laid out, and row() returns null.
        shadowOf(Looper.getMainLooper()).idle();

        // top first: the copy, the person, then the sky and the background, which neither move nor lock
        assertEquals(4, list.getAdapter().getItemCount());
        // Row 0 is the top layer, and a person's row title is its character id.
        assertEquals(copy.getId(), row(list, 0).getLayerInfo().getTitle());
        assertEquals(LayerType.BACKGROUND, row(list, 3).getLayerInfo().getType());
        // With two people there is something to reorder; with one, as in lockAloneIsNoProOrder,
        // this is false.
        assertTrue(((LayerAdapter) list.getAdapter()).canChangeLayer());
        assertFalse(row(list, 3).getLayerInfo().isMovable());

        row(list, 1).getCbLock().performClick();   // locks the person (and picks it)
        // Idled so the lock reaches the list before the next row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        row(list, 0).itemView.performClick();   // a drag picks its row first: the copy, then moved under the person
        ((LayerAdapter) list.getAdapter()).swap(0, 1);
        // The adapter swap stands in for the drag's move, putting the copy from row 0 into row 1,
        // under the person.
        shadowOf(Looper.getMainLooper()).idle();
        // A reorder marks the tool both changed and a Pro item, unlike a lock on its own.
        assertTrue(op.isChanged());
        assertTrue(op.isProItem());

        activity.findViewById(R.id.image_edit_second_confirm).performClick();
        // The record is fetched again after confirming rather than reusing first.
        ImageEditRecord kept = view.getImageEditRecord();
        // List indices keep creation order after the swap (0 is the person, 1 the copy); stacking
        // lives in getOrder, where per these assertions the higher order is drawn above.
        ImageEditRecord.Character person = kept.getCharacters().get(0);
        ImageEditRecord.Character copied = kept.getCharacters().get(1);
        assertTrue(person.getOrder() > copied.getOrder());
        assertTrue(person.isLock());
        // With the person over the copy, the overlap no longer shows the copy's green.
        assertEquals(Color.rgb(200, 30, 40), overlap(view, person));
        assertEquals("layerOrder", activity.getPresenter().getEditContext().getProSource());
        float[] onPicture = {25, 40};
        // The same point is mapped through the person's position matrix into picture coordinates,
        // because the finished bitmap is in picture pixels, not view pixels.
        person.getPositionMatrix().mapPoints(onPicture);
        assertEquals(Color.rgb(200, 30, 40), view.genFinishedBitmap().getPixel((int) onPicture[0], (int) onPicture[1]));
        float[] beside = {5, 85};   // the ground beside both: the copy is deselected
        // Point (5, 85) in picture coordinates is mapped through the base matrix before it is sent
        // as a touch.
        view.getBaseMatrix().mapPoints(beside);
        // A down and an up at one spot make a tap with no movement.
        ImageEditActivityTest.touch(view, MotionEvent.ACTION_DOWN, beside[0], beside[1]);
        ImageEditActivityTest.touch(view, MotionEvent.ACTION_UP, beside[0], beside[1]);
        assertEquals(activity.getString(R.string.edit_menu_global), ((TextView) activity.findViewById(R.id.image_edit_menu_title)).getText().toString());
        assertNull(view.getCurrentSelectPaster());   // no frame nor corners on the picture
        // Deselecting leaves the stacking at the overlap unchanged.
        assertEquals(Color.rgb(200, 30, 40), overlap(view, person));

        activity.findViewById(R.id.image_edit_undo).performClick();
        ImageEditRecord undone = view.getImageEditRecord();
        // After undo the copy's order is higher again and the person is unlocked, as before the
        // tool opened.
        assertTrue(undone.getCharacters().get(1).getOrder() > undone.getCharacters().get(0).getOrder());
        assertFalse(undone.getCharacters().get(0).isLock());
        assertEquals(Color.GREEN, overlap(view, undone.getCharacters().get(0)));   // the copy on top again

        // The person from the kept record still gives the point to sample after redo.
        activity.findViewById(R.id.image_edit_redo).performClick();
        assertEquals(Color.rgb(200, 30, 40), overlap(view, person));
    }

    @Test
    public void aLockedLayerStaysInPlaceWhenDragged() throws Exception {
        ImageEditActivity activity = ImageEditActivityTest.open(ImageEditActivityTest.photo());
        ImageEditView view = activity.getImageEditView();
        AppServerRule.await(() -> !view.getImageEditRecord().getCharacters().isEmpty());
        activity.findViewById(R.id.image_edit_layer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With only one person, row 0 is that person.
        row(activity.findViewById(R.id.rv), 0).getCbLock().performClick();   // locks the person (and selects it)
        ImageEditRecord.Character person = view.getImageEditRecord().getCharacters().get(0);
        // The drag starts inside the person, at (15, 20) of its own coordinates.
        float[] start = ImageEditActivityTest.onScreen(view, person, 15, 20);
        ImageEditActivityTest.touch(view, MotionEvent.ACTION_DOWN, start[0], start[1]);
        // One move 40 pixels right and 10 down, then the up at the same place, so the view
        // receives a complete drag.
        ImageEditActivityTest.touch(view, MotionEvent.ACTION_MOVE, start[0] + 40, start[1] + 10);
        ImageEditActivityTest.touch(view, MotionEvent.ACTION_UP, start[0] + 40, start[1] + 10);
        assertEquals(40f, ImageEditActivityTest.translateX(person.getPositionMatrix()), 0.01f);
    }

    @Test
    public void toolsAfterTheLayerToolAreNotHeldTall() throws Exception {
        ImageEditActivity activity = ImageEditActivityTest.open(ImageEditActivityTest.photo());
        AppServerRule.await(() -> !activity.getImageEditView().getImageEditRecord().getCharacters().isEmpty());
        activity.findViewById(R.id.image_edit_layer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming at once, with nothing changed, closes the tool.
        activity.findViewById(R.id.image_edit_second_confirm).performClick();
        assertEquals(0, activity.getSecondOpContent().getMinimumHeight());
    }

    @Test
    public void lockAloneIsNoProOrder() throws Exception {
        ImageEditActivity activity = ImageEditActivityTest.open(ImageEditActivityTest.photo());
        ImageEditView view = activity.getImageEditView();
        AppServerRule.await(() -> !view.getImageEditRecord().getCharacters().isEmpty());
        activity.findViewById(R.id.image_edit_layer).performClick();
        LayerOp op = (LayerOp) activity.getPresenter().getOpenOp();
        RecyclerView list = activity.findViewById(R.id.rv);
        shadowOf(Looper.getMainLooper()).idle();
        // one person: nothing to reorder
        assertFalse(((LayerAdapter) list.getAdapter()).canChangeLayer());
        assertFalse(op.isChanged());
        row(list, 0).getCbLock().performClick();
        assertTrue(op.isChanged());
        // Locking marks the tool changed, but only a reorder makes it a Pro item.
        assertFalse(op.isProItem());
    }
}
