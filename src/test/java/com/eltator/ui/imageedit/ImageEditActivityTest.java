/*
 * Tests the image editor activity as the picker opens it, and holds helpers the other editor tests
 * share. photo draws the test picture and open starts the activity with it. onScreen and touch
 * turn a person's own coordinates into screen touches, plus taps the add menu, and translateX
 * reads a matrix's shift. The tests follow the edit record and its history through drags, corner
 * handles, tool panels, the Pro gate, the compare button and the mask pen. They check record
 * identity and count, undo and redo state, and pixels of the result.
 */
package com.eltator.ui.imageedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.eltator.R;
import com.eltator.oss.OssInstance;
import com.eltator.server.AppServerRule;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.cache.ProSource;
import com.eltator.ui.imageedit.secondop.cut.CutOp;
import com.eltator.ui.imageedit.share.ShareActivity;
import com.eltator.ui.imageedit.widget.ComparableOverlayLayout;
import com.eltator.ui.imageedit.widget.ImageEditView;
import com.eltator.ui.imageedit.widget.MaskEditView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** The editor opened as the picker opens it: the photo, its people and sky, moving one, undo and redo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ImageEditActivityTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    /** A blue sky over grey ground with a red figure standing on it. */
    static Bitmap photo() {
        // 120 wide by 90 high. Other tests rely on its regions: sky in rows 0 to 29, the figure at
        // x 40 to 69 and y 40 to 84, ground everywhere else.
        Bitmap photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        // Ground fills everything first; sky and figure are drawn over it.
        canvas.drawColor(Color.rgb(120, 120, 110));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(70, 140, 230));
        canvas.drawRect(0, 0, 120, 30, paint);
        paint.setColor(Color.rgb(200, 30, 40));
        canvas.drawRect(40, 40, 70, 85, paint);
        return photo;
    }

    /** Opens the editor the way EditEntrance does: the picture handed over by key. */
    static ImageEditActivity open(Bitmap photo) {
        // a fresh storage sign-in for this test's server
        ReflectionHelpers.setStaticField(OssInstance.class, "sInstance", null);
        // The nanosecond clock gives each open its own key.
        String key = String.valueOf(SystemClock.elapsedRealtimeNanos());
        // The photo is stored under the key, and the activity finds it by the extra set below.
        ImageEditActivity.pushPack(key, photo, null, null, null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEditActivity.class);
        // The extra name the activity reads the key from.
        intent.putExtra("image_pack_key", key);
        ActivityController<ImageEditActivity> controller = Robolectric.buildActivity(ImageEditActivity.class, intent);
        // setup runs create, start and resume and makes the activity visible, so it is laid out
        // when returned.
        return controller.setup().get();
    }

    @Test
    public void openFromPickerShowsPhotoWithItsPeopleAndSky() throws Exception {
        Bitmap photo = photo();
        ImageEditActivity activity = open(photo);
        ImageEditView view = activity.getImageEditView();
        ImageEditRecord record = view.getImageEditRecord();
        // The record keeps the photo's full width.
        assertEquals(120, record.getBgWidth());
        // (50, 60) lies inside the figure, so the background still shows it.
        assertEquals(photo.getPixel(50, 60), record.getBackgroundBitmap().getPixel(50, 60));
        // the picture is fitted on screen between the bars
        assertTrue(view.getContentRect().width() > 0);
        // The content starts at or below the top bar's bottom.
        assertTrue(view.getContentRect().top >= activity.findViewById(R.id.image_edit_top_bar).getBottom());

        // People are cut out in the background and arrive later than the photo.
        AppServerRule.await(() -> !record.getCharacters().isEmpty());
        ImageEditRecord.Character person = record.getCharacters().get(0);
        assertNotNull(record.getSky());
        // (5, 5) of the person's content is inside the red; the OR forces full alpha before the
        // comparison.
        assertEquals(Color.rgb(200, 30, 40), person.getContentBitmap().getPixel(5, 5) | 0xff000000);
        // A freshly opened editor has nothing to undo.
        assertFalse(activity.findViewById(R.id.image_edit_undo).isEnabled());
    }

    @Test
    public void dragPasterThenUndoAndRedo() throws Exception {
        ImageEditActivity activity = open(photo());
        ImageEditView view = activity.getImageEditView();
        ImageEditRecord first = view.getImageEditRecord();
        AppServerRule.await(() -> !first.getCharacters().isEmpty());
        ImageEditRecord.Character person = first.getCharacters().get(0);
        // The person's centre in its own coordinates.
        float[] start = {person.getWidth() / 2f, person.getHeight() / 2f};
        // Mapped first into the picture by its position, then onto the screen by the base matrix.
        person.getPositionMatrix().mapPoints(start);
        view.getBaseMatrix().mapPoints(start);

        // a tap selects the person (its menu shows), then a drag moves it
        touch(view, MotionEvent.ACTION_DOWN, start[0], start[1]);
        touch(view, MotionEvent.ACTION_UP, start[0], start[1]);
        assertSame(person, view.getCurrentSelectPaster());
        // The menu title names the selected person's id.
        assertTrue(((android.widget.TextView) activity.findViewById(R.id.image_edit_menu_title)).getText().toString().contains(person.getId()));
        touch(view, MotionEvent.ACTION_DOWN, start[0], start[1]);
        // Two moves, 40 and then 80 pixels right on screen, then a release there.
        touch(view, MotionEvent.ACTION_MOVE, start[0] + 40, start[1] + 10);
        touch(view, MotionEvent.ACTION_MOVE, start[0] + 80, start[1] + 20);
        touch(view, MotionEvent.ACTION_UP, start[0] + 80, start[1] + 20);

        ImageEditRecord moved = view.getImageEditRecord();
        // The live record is the same object after the drag, though the history has grown to 2.
        assertSame(first, moved);
        assertEquals(2, view.getRecordCount());
        assertTrue(activity.findViewById(R.id.image_edit_undo).isEnabled());
        float movedX = translateX(moved.getCharacters().get(0).getPositionMatrix());
        // The figure started at x 40, its left edge in photo(), so anything above that shows it
        // moved right.
        assertTrue(movedX > 40);
        // A moved person is no longer marked stable.
        assertFalse(moved.getCharacters().get(0).isStable());

        activity.findViewById(R.id.image_edit_undo).performClick();
        ImageEditRecord undone = view.getImageEditRecord();
        // Undo installs a different record object.
        assertNotSame(moved, undone);
        // Back at x 40.
        assertEquals(40f, translateX(undone.getCharacters().get(0).getPositionMatrix()), 0.01f);
        assertTrue(activity.findViewById(R.id.image_edit_redo).isEnabled());

        activity.findViewById(R.id.image_edit_redo).performClick();
        // Redo brings back the moved record object itself.
        assertSame(moved, view.getImageEditRecord());
        assertEquals(movedX, translateX(view.getImageEditRecord().getCharacters().get(0).getPositionMatrix()), 0.01f);
    }

    @Test
    public void cornersScaleCopyMirrorAndDeletePaster() throws Exception {
        ImageEditActivity activity = open(photo());
        ImageEditView view = activity.getImageEditView();
        AppServerRule.await(() -> !view.getImageEditRecord().getCharacters().isEmpty());
        ImageEditRecord.Character person = view.getImageEditRecord().getCharacters().get(0);
        // A tap at the centre selects the person so that its corner handles respond.
        float[] centre = onScreen(view, person, person.getWidth() / 2f, person.getHeight() / 2f);
        touch(view, MotionEvent.ACTION_DOWN, centre[0], centre[1]);
        touch(view, MotionEvent.ACTION_UP, centre[0], centre[1]);

        // the scale corner (bottom right) pulled outwards makes the person larger
        float[] scale = onScreen(view, person, person.getWidth(), person.getHeight());
        // Pressing exactly on the bottom right corner of the person's bounds grabs the scale
        // handle.
        touch(view, MotionEvent.ACTION_DOWN, scale[0], scale[1]);
        touch(view, MotionEvent.ACTION_MOVE, scale[0] + 30, scale[1] + 30);
        touch(view, MotionEvent.ACTION_UP, scale[0] + 30, scale[1] + 30);
        ImageEditRecord.Character scaled = view.getImageEditRecord().getCharacters().get(0);
        // mapRadius(1) reads the matrix's scale; over 1.2 means a clear enlargement.
        assertTrue(scaled.getPositionMatrix().mapRadius(1) > 1.2f);

        // the copy corner (top right) adds a copy labelled as one
        float[] copy = onScreen(view, scaled, scaled.getWidth(), 0);
        // Local (width, 0) is the top right corner.
        touch(view, MotionEvent.ACTION_DOWN, copy[0], copy[1]);
        touch(view, MotionEvent.ACTION_UP, copy[0], copy[1]);
        assertEquals(2, view.getImageEditRecord().getCharacters().size());
        ImageEditRecord.Character copied = view.getImageEditRecord().getCharacters().get(1);
        // A copy's id is its source's id followed by a dash.
        assertTrue(copied.getId().startsWith(person.getId() + "-"));
        // The copy becomes the selected paster, so the next corners act on it.
        assertSame(copied, view.getCurrentSelectPaster());

        // the mirror corner (bottom left) flips the copy
        float[] mirror = onScreen(view, copied, 0, copied.getHeight());
        touch(view, MotionEvent.ACTION_DOWN, mirror[0], mirror[1]);
        touch(view, MotionEvent.ACTION_UP, mirror[0], mirror[1]);
        float[] values = new float[9];
        view.getImageEditRecord().getCharacters().get(1).getPositionMatrix().getValues(values);
        // A negative x scale means the copy is flipped.
        assertTrue(values[Matrix.MSCALE_X] < 0);

        // the close corner (top left, which mirrored is the right) deletes it; undo brings it back
        ImageEditRecord.Character flipped = view.getImageEditRecord().getCharacters().get(1);
        // On a flipped copy, local (0, 0) maps to its right edge on screen.
        float[] close = onScreen(view, flipped, 0, 0);
        touch(view, MotionEvent.ACTION_DOWN, close[0], close[1]);
        touch(view, MotionEvent.ACTION_UP, close[0], close[1]);
        assertEquals(1, view.getImageEditRecord().getCharacters().size());
        // One opening record plus scale, copy, mirror and delete: 1 + 4 = 5.
        assertEquals(5, view.getRecordCount());
        activity.findViewById(R.id.image_edit_undo).performClick();
        // Undoing the delete brings the copy back.
        assertEquals(2, view.getImageEditRecord().getCharacters().size());
    }

    @Test
    public void aPressOnTheCloseCornerThatTheSystemCancelsDeletesNothing() throws Exception {
        ImageEditActivity activity = open(photo());
        ImageEditView view = activity.getImageEditView();
        AppServerRule.await(() -> !view.getImageEditRecord().getCharacters().isEmpty());
        ImageEditRecord.Character person = view.getImageEditRecord().getCharacters().get(0);
        float[] centre = onScreen(view, person, person.getWidth() / 2f, person.getHeight() / 2f);
        // Select first, so that the close corner is active.
        touch(view, MotionEvent.ACTION_DOWN, centre[0], centre[1]);
        touch(view, MotionEvent.ACTION_UP, centre[0], centre[1]);

        float[] close = onScreen(view, person, 0, 0);
        touch(view, MotionEvent.ACTION_DOWN, close[0], close[1]);
        // Cancel instead of up, so the press must not count as a tap.
        touch(view, MotionEvent.ACTION_CANCEL, close[0], close[1]);
        assertEquals(1, view.getImageEditRecord().getCharacters().size());
        // No record was added either.
        assertEquals(1, view.getRecordCount());
    }

    @Test
    public void toolOpensItsPanelThroughThePresenterAndCancelLeavesTheHistory() throws Exception {
        ImageEditActivity activity = open(photo());
        ImageEditView view = activity.getImageEditView();
        // A factory, so the presenter supplies the context, the edit surface and the controller
        // the op is built with.
        ImageEditPresenter.OpFactory cut = (context, surface, controller) -> new CutOp(activity, context, "CUTTING", surface, controller);

        activity.getPresenter().openSecondOp(cut);
        assertTrue(activity.isSecondOpShowing());
        // cut_11 is a view of the cut panel, so its presence shows the panel was inflated.
        assertNotNull(activity.findViewById(R.id.cut_11));
        activity.findViewById(R.id.image_edit_second_cancel).performClick();
        assertFalse(activity.isSecondOpShowing());
        // Cancel adds no record and leaves the photo's width as it was.
        assertEquals(1, view.getRecordCount());
        assertEquals(120, view.getImageEditRecord().getBgWidth());
    }

    @Test
    public void proToolMarksThePictureAndNextAsksForPro() throws Exception {
        ImageEditActivity activity = open(photo());
        ImageEditView view = activity.getImageEditView();
        // A CutOp that reports itself as a Pro item, with the filter source.
        ImageEditPresenter.OpFactory proCut = (context, surface, controller) -> new CutOp(activity, context, "CUTTING", surface, controller) {
            @Override
            public boolean isProItem() {
                return true;
            }

            @Override
            public String getProSource() {
                return ProSource.Companion.getFilter();
            }
        };
        activity.getPresenter().openSecondOp(proCut);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.image_edit_second_pro).getVisibility());
        activity.findViewById(R.id.image_edit_second_confirm).performClick();
        // Confirm closes the tool, so the presenter holds no open op.
        assertNull(activity.getPresenter().getOpenOp());
        assertEquals(2, view.getRecordCount());
        // The Pro use is remembered on the record.
        assertTrue(view.getImageEditRecord().hasProItem());

        // next, without Pro: the Pro page, told which edit needs it
        activity.findViewById(R.id.image_edit_next).performClick();
        // The activity started next, read from the shadow rather than launched.
        Intent pro = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.eltator.ui.pro.ProActivity", pro.getComponent().getClassName());
        // The Pro page is given the source the op returned.
        assertEquals("filter", pro.getStringExtra("proSource"));

        // undone, the picture needs no Pro: next opens the result screen with the edited picture
        activity.findViewById(R.id.image_edit_undo).performClick();
        // Undo drops the Pro edit, so next is let through.
        activity.findViewById(R.id.image_edit_next).performClick();
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), result.getComponent().getClassName());
    }

    @Test
    public void compareButtonShowsThePictureBeforeTheEdit() throws Exception {
        ImageEditActivity activity = open(photo());
        ImageEditView view = activity.getImageEditView();
        // A compare overlay, built and attached by hand over the edit view.
        ComparableOverlayLayout overlay = new ComparableOverlayLayout(activity);
        boolean[] compared = new boolean[1];
        // The callback reports whether the button is held down.
        overlay.setCallback(tapDown -> compared[0] = tapDown);
        overlay.setup(view);
        view.addToFirstFloor(overlay);
        overlay.showCompareButton(true);
        View button = overlay.findViewById(R.id.image_edit_compare);
        android.widget.FrameLayout.LayoutParams at = (android.widget.FrameLayout.LayoutParams) button.getLayoutParams();
        // The button is placed inside the picture's content rect.
        assertTrue(view.getContentRect().contains(at.leftMargin, at.topMargin));

        long now = SystemClock.uptimeMillis();
        // (1, 1) is in the button's own frame, just inside it.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(compared[0]);
        // While the button is held, the view stops drawing its children.
        assertFalse(view.needChildDraw());
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertFalse(compared[0]);
        // Once released, the children are drawn again.
        assertTrue(view.needChildDraw());
    }

    @Test
    public void penPaintsTheMaskWhereTheFingerGoesOnThePicture() throws Exception {
        ImageEditActivity activity = open(photo());
        ImageEditView view = activity.getImageEditView();
        // A pen view built on its own, given the edit view's base matrix and content so its
        // coordinates match the picture's.
        MaskEditView pen = new MaskEditView(activity);
        int[] tracks = new int[1];
        // Counts finished strokes.
        pen.setPenTrackListener(() -> tracks[0]++);
        pen.setInitialMatrix(view.getBaseMatrix());
        pen.resetContentBitmap(view.genContentBitmap());
        // A stroke across the ground at y = 60 from x 10 to 110, given in picture coordinates and
        // mapped to the screen.
        float[] from = {10, 60};
        float[] to = {110, 60};
        view.getBaseMatrix().mapPoints(from);
        view.getBaseMatrix().mapPoints(to);
        long now = SystemClock.uptimeMillis();
        pen.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        pen.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, to[0], to[1], 0));
        pen.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, to[0], to[1], 0));

        // One down, move and up make one track.
        assertEquals(1, tracks[0]);
        Bitmap mask = pen.getMaskBitmap();
        // The mask has the picture's size, 120 wide, not the screen's.
        assertEquals(120, mask.getWidth());
        // (60, 60) lies on the stroke; (60, 10), in the sky, was never touched.
        assertEquals(Color.WHITE, mask.getPixel(60, 60));
        assertEquals(0, Color.alpha(mask.getPixel(60, 10)));
        // Clearing empties the mask.
        pen.clearEditItem();
        assertEquals(0, Color.alpha(mask.getPixel(60, 60)));
    }

    @Test
    public void startKeepsTheMagicTheServerNames() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Asks the server for the magic id in the background.
        ImageEditPresenter.updateMagicId(context);
        // Waits until the URL the presenter builds carries the id the server named.
        AppServerRule.await(() -> ImageEditPresenter.newMagicUrl(context).contains("magicId=SKY"));
        // The whole tail of the URL: the path, the id and the release parameter.
        assertTrue(ImageEditPresenter.newMagicUrl(context).endsWith("magic?magicId=SKY&releaseId=5.0"));
    }

    /**
     * Maps a point in a person's own coordinates to the screen: its position matrix takes it into
     * the picture, then the view's base matrix onto the screen. For a person at x 40 with scale 1,
     * local x 0 becomes picture x 40 before the base matrix applies.
     */
    static float[] onScreen(ImageEditView view, ImageEditRecord.Character character, float x, float y) {
        float[] point = {x, y};
        character.getPositionMatrix().mapPoints(point);
        view.getBaseMatrix().mapPoints(point);
        return point;
    }

    static void touch(ImageEditView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal. Each call is a separate event, so a gesture is built
        // from several calls in order.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Returns the event to its pool once dispatched.
        event.recycle();
    }

    /** Taps the "+" on the picture's left side and, its menu shown, one of its entries. */
    static void plus(ImageEditActivity activity, int entry) {
        // Taps the plus.
        activity.findViewById(R.id.image_edit_plus).performClick();
        // Runs the main looper's queued and delayed work for one second, so the menu has finished
        // showing before it is checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.root_view).getVisibility());
        PhotoSheetTest.tap(activity.findViewById(entry));
    }

    /**
     * Reads the x translation out of the matrix's nine values.
     */
    static float translateX(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MTRANS_X];
    }
}
