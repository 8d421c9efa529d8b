/*
 * Drives the append dialog under Robolectric with native graphics and the app server rule. Each
 * test opens the editor and writes a 120 x 90 picture with two red rectangles to the cache
 * directory. It then either builds the dialog itself (showDialog) or reaches it through the photo
 * sheet (pickAlbumPhotoInTheSheet). Robolectric does not bring the mask SurfaceView up by itself,
 * so surfaceUp calls the holder's surfaceCreated callbacks by hand and only then looks up the menu
 * list. The fields mDialog, mMenu and mEditor are filled by these helpers, and click, clickMenu
 * and the asserts on mPicked depend on them being set first.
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
import android.graphics.Paint;
import android.graphics.PointF;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.recyclerview.widget.RecyclerView;

import com.eltator.R;
import com.eltator.oss.OssFileManager;
import com.eltator.server.AppServerRule;
import com.eltator.ui.imageedit.secondop.appendpaster.AppendPasterCharacter;
import com.eltator.ui.imageedit.secondop.appendpaster.AppendPasterDialog;
import com.eltator.ui.imageedit.secondop.appendpaster.AppendPasterMenuItem;
import com.eltator.ui.imageedit.secondop.appendpaster.LoadingSurfaceCallback;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.secondop.recommend.RealAddCharacterOp;
import com.eltator.ui.imageedit.secondop.areaedit.AreaEditView;
import com.eltator.ui.imageedit.util.BitmapUtils;
import com.eltator.ui.imageedit.widget.ImageEditView;
import com.eltator.view.VersaDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The append dialog: the server finds the parts of a picture, the user picks some, and they come back as pasters. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppendPasterTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    /**
     * Set only by the listener that showDialog passes in, when a confirm is passed on. A new test
     * instance starts with null, so null after confirm means the dialog refused or closed. The
     * photo-sheet path gives the dialog the editor's own listener, so this stays null there.
     */
    private List<AppendPasterMenuItem> mPicked;
    private AppendPasterDialog mDialog;
    private ImageEditActivity mEditor;
    /**
     * Looked up in surfaceUp, so it is null until the dialog has shown and its surface has been
     * created.
     */
    private RecyclerView mMenu;

    /**
     * Builds a dialog without an earlier upload entry and returns only once the menu lists three
     * items, so clickMenu positions 0 to 2 exist.
     */
    private void openDialog() throws Exception {
        showDialog(false);
        // the two people and the whole picture
        AppServerRule.await(() -> mMenu.getAdapter().getItemCount() == 3);
    }

    /** Two red figures on grey ground, picked from the album inside the editor. */
    private void showDialog(boolean sentBefore) throws Exception {
        ImageEditActivity activity = ImageEditActivityTest.open(ImageEditActivityTest.photo());
        mEditor = activity;
        // Waits until the editor has loaded its photo into a record with at least one character,
        // before the dialog is given the presenter's edit context.
        AppServerRule.await(() -> !activity.getImageEditView().getImageEditRecord().getCharacters().isEmpty());
        File file = twoPeople(activity);
        if (sentBefore) {
            // the upload log knows the picture (as the dialog reads it) at an address the server no longer keeps
            Bitmap read = BitmapUtils.determinEditImageAsync(file.getPath(), null).get();
            read.setHasAlpha(true);
            File sent = new File(activity.getCacheDir(), "sent.png");
            try (FileOutputStream out = new FileOutputStream(sent)) {
                read.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The generated key gets a fixed suffix appended and maps sent.png to an address on
            // the fake server; this entry must exist before the dialog shows for the refusal test
            // to reach its notice.
            OssFileManager.put(OssFileManager.generateKey(sent.getPath(), null) + "12090", sent.getPath(), "http://localhost/oss/app/gone.png");
        }
        // The listener only records the chosen items; onErro does nothing, so error cases are
        // checked through the dialog's own state and notices.
        mDialog = new AppendPasterDialog(activity, activity.getPresenter().getEditContext(), true, file.getPath(),
                AppendPasterDialog.FROM.CHOOSE_IMAGE, new AppendPasterDialog.OnAppendConfirmListener() {
            @Override
            public void onAppendConfirm(Bitmap bitmap, List<AppendPasterMenuItem> chosen) {
                mPicked = chosen;
            }

            @Override
            public void onErro() {
            }
        });
        // surfaceUp looks views up inside the dialog, so it must run after show has set the
        // dialog's content.
        mDialog.show();
        surfaceUp();
    }

    /**
     * Grey 120 x 90 ground with two red figures: the left one spans x 10 to 40 and y 40 to 85 (30
     * x 45), and the right one spans x 80 to 105 and y 30 to 80 (25 x 50). Any earlier append.png
     * in the cache is overwritten.
     */
    private static File twoPeople(ImageEditActivity activity) throws Exception {
        Bitmap photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.rgb(120, 120, 110));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(200, 30, 40));
        canvas.drawRect(10, 40, 40, 85, paint);
        canvas.drawRect(80, 30, 105, 80, paint);
        File file = new File(activity.getCacheDir(), "append.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private void surfaceUp() {
        // the masks' surface comes up, as on a phone once the dialog shows
        SurfaceView masks = mDialog.findViewById(R.id.mask_surface);
        // Each callback registered on the fake holder is told the surface now exists, because the
        // fake holder does not call them on its own.
        for (SurfaceHolder.Callback callback : shadowOf(masks).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(masks.getHolder());
        }
        mMenu = mDialog.findViewById(R.id.menu_rv);
    }

    private void click(int id) {
        mDialog.findViewById(id).performClick();
        // Runs the work that the click posted, such as dismissing or toasts, before the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void clickMenu(int position) {
        // A list that has not been measured and laid out has no view holders, and
        // findViewHolderForAdapterPosition would return null. A 1000 x 200 layout gives the items
        // room to be bound. Unlike click, this does not idle the looper afterwards.
        mMenu.measure(0, 0);
        mMenu.layout(0, 0, 1000, 200);
        mMenu.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * A template's person (downloaded, replaceable) double tapped opens the photo sheet; the album
     * photo picked there opens this dialog, and the person picked in it takes the template's place.
     */
    @Test
    public void templatePersonIsReplacedByThePersonPickedInTheAlbumPhoto() throws Exception {
        ImageEditActivity activity = ImageEditActivityTest.open(ImageEditActivityTest.photo());
        ImageEditView view = activity.getImageEditView();
        AppServerRule.await(() -> !view.getImageEditRecord().getCharacters().isEmpty());
        // Offers the two-person picture as the album photo that the sheet will list.
        PhotoSheetTest.album(twoPeople(activity).getPath());
        Bitmap figure = Bitmap.createBitmap(20, 40, Bitmap.Config.ARGB_8888);
        figure.eraseColor(Color.GREEN);
        File model = new File(activity.getCacheDir(), "model.png");
        try (FileOutputStream out = new FileOutputStream(model)) {
            figure.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageEditRecord record = view.getImageEditRecord();
        // The 20 x 40 green figure is added through RealAddCharacterOp and then pushed to the
        // view, which makes it the record's character at index 1.
        new RealAddCharacterOp(record, record).addCharacter(model.getPath(), 2, null, null, null, 1f);
        view.updatePasterForContainer();
        ImageEditRecord.Character template = record.getCharacters().get(1);

        // (10, 20) is the centre of the 20 x 40 figure, mapped to the figure's place on screen.
        float[] centre = ImageEditActivityTest.onScreen(view, template, 10, 20);
        // Two down and up pairs at the same point make the double tap that opens the photo sheet
        // once the looper idles.
        for (int i = 0; i < 2; i++) {
            ImageEditActivityTest.touch(view, MotionEvent.ACTION_DOWN, centre[0], centre[1]);
            ImageEditActivityTest.touch(view, MotionEvent.ACTION_UP, centre[0], centre[1]);
        }
        shadowOf(Looper.getMainLooper()).idle();
        pickAlbumPhotoInTheSheet(activity);

        // the right person (25 x 50) fitted into the template's 20 x 40, replaceable in turn
        ImageEditRecord.Character person = view.getImageEditRecord().getCharacters().get(1);
        assertEquals(25, person.getContentBitmap().getWidth());
        // Fitting the 25 x 50 person into 20 x 40 scales it by 20 / 25 = 0.8, which is 40 / 50 as
        // well, so a unit radius maps to 0.8.
        assertEquals(0.8f, person.getPositionMatrix().mapRadius(1), 0.001f);
        assertTrue(person.canReplace());
        // Undo brings back the template, whose content is 20 wide again.
        activity.findViewById(R.id.image_edit_undo).performClick();
        assertEquals(20, view.getImageEditRecord().getCharacters().get(1).getContentBitmap().getWidth());
    }

    /** The album photo picked in the open sheet opens this dialog, which is confirmed with the person picked at first. */
    private void pickAlbumPhotoInTheSheet(ImageEditActivity activity) throws Exception {
        // Waits until the first album cell is bound, then taps its image; the sheet must be gone
        // before the dialog it opens is taken.
        RecyclerView grid = activity.findViewById(R.id.rvGallery);
        AppServerRule.await(() -> grid.findViewHolderForAdapterPosition(0) != null);
        PhotoSheetTest.tap(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv));
        assertNull(activity.findViewById(R.id.rvGallery));
        // The most recent dialog is taken as the append dialog; anything else there fails the
        // cast.
        mDialog = (AppendPasterDialog) ShadowDialog.getLatestDialog();
        surfaceUp();
        // Confirm only after the three menu items are listed, so the item picked at first is
        // already chosen.
        AppServerRule.await(() -> mMenu.getAdapter().getItemCount() == 3);
        click(R.id.confirm);
    }

    /**
     * The "+" menu's photo entry opens the photo sheet; the album photo picked there opens this
     * dialog, and the person picked in it is added to the picture (undo takes it away).
     */
    @Test
    public void pickedPersonComesBackAsPaster() throws Exception {
        ImageEditActivity activity = ImageEditActivityTest.open(ImageEditActivityTest.photo());
        ImageEditView view = activity.getImageEditView();
        AppServerRule.await(() -> !view.getImageEditRecord().getCharacters().isEmpty());
        PhotoSheetTest.album(twoPeople(activity).getPath());
        // Opens the "+" menu's photo entry, which shows the photo sheet.
        ImageEditActivityTest.plus(activity, R.id.ll_add_pic);
        // the first person found (the right one, standing higher) is picked at first
        pickAlbumPhotoInTheSheet(activity);
        // Confirming closes the dialog and adds exactly one character next to the editor's first
        // one.
        assertTrue(!mDialog.isShowing());
        assertEquals(2, view.getImageEditRecord().getCharacters().size());
        ImageEditRecord.Character person = view.getImageEditRecord().getCharacters().get(1);
        assertEquals("Person", person.getPasterLabel().getName());
        assertEquals(25, person.getContentBitmap().getWidth());
        // (15, 20) lies inside the 25 x 50 crop of the right figure, so it keeps the figure's red.
        assertEquals(Color.rgb(200, 30, 40), person.getContentBitmap().getPixel(15, 20));
        // in the middle of the 120 x 90 picture
        float[] centre = {12.5f, 25};
        person.getPositionMatrix().mapPoints(centre);
        assertEquals(60f, centre[0], 0.5f);
        assertEquals(45f, centre[1], 0.5f);
        activity.findViewById(R.id.image_edit_undo).performClick();
        assertEquals(1, view.getImageEditRecord().getCharacters().size());
    }

    @Test
    public void twoPickedPeopleAreJoinedIntoOne() throws Exception {
        openDialog();
        // Position 1 adds the other person to the one picked at first, and confirm joins both into
        // a single item.
        clickMenu(1);
        click(R.id.confirm);
        assertEquals(1, mPicked.size());
        AppendPasterCharacter joined = mPicked.get(0).getCharacter();
        Bitmap mask = joined.getMaskCache().getImageBitmap();
        // from the left person's left edge to the right person's right edge, from the top of the taller
        assertEquals(95, mask.getWidth());
        assertEquals(55, mask.getHeight());
        // Mask (50, 5) is picture (60, 35), the grey gap between the two people. Mask (5, 20) is
        // picture (15, 50) in the left person, and mask (85, 5) is picture (95, 35) in the right
        // person.
        assertEquals(0, Color.alpha(mask.getPixel(50, 5)));
        assertTrue(Color.alpha(mask.getPixel(5, 20)) > 0 && Color.alpha(mask.getPixel(85, 5)) > 0);
    }

    @Test
    public void wholePictureExcludesPeopleAndNothingPickedIsRefused() throws Exception {
        openDialog();
        // Picking the whole picture drops the person picked at first, so it is the only chosen
        // item.
        clickMenu(2);
        List<AppendPasterMenuItem> items = ((com.eltator.ui.imageedit.secondop.appendpaster.adapter.AppendPasterMenuAdapter) mMenu.getAdapter()).getChoosenAppendChar();
        assertEquals(1, items.size());
        assertEquals(AppendPasterMenuItem.TYPE_ALL, items.get(0).getType());
        // A second tap takes the whole picture off again, leaving nothing chosen; confirm then
        // shows the toast, keeps the dialog open and never calls the listener.
        clickMenu(2);
        click(R.id.confirm);
        assertNull(mPicked);
        assertEquals("Pick at least one part", ShadowToast.getTextOfLatestToast());
        assertTrue(mDialog.isShowing());
    }

    @Test
    public void manualSelectTakesAStrokeOutOfThePickedPerson() throws Exception {
        openDialog();
        // Manual select starts AreaEditActivity from the editor; Robolectric does not launch it,
        // so it is built from the recorded intent.
        click(R.id.tvAreaEdit);
        Intent next = shadowOf(mEditor).getNextStartedActivity();
        AreaEditActivity area = Robolectric.buildActivity(AreaEditActivity.class, next).setup().get();
        View root = area.findViewById(android.R.id.content);
        find(root, "Eraser").performClick();
        // The area edit overlay holds the AreaEditView as its first child.
        AreaEditView edit = (AreaEditView) ((android.view.ViewGroup) area.findViewById(R.id.area_edit_overlay)).getChildAt(0);
        // across the picked (right) person's middle, at y 55 of the picture
        float[] line = {70, 55, 115, 55};
        ((ImageEditView) area.findViewById(R.id.area_edit_image)).getBaseMatrix().mapPoints(line);
        // Five events 20 ms apart: down, three moves and up. Each event's x is a quarter further
        // along the line, so picture x runs 70, 81.25, 92.5, 103.75 and 115 at y 55.
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i <= 4; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(now, now + i * 20, action, line[0] + (line[2] - line[0]) * i / 4, line[1], 0);
            edit.dispatchTouchEvent(event);
            event.recycle();
        }
        area.findViewById(R.id.area_edit_confirm).performClick();
        // Confirming the area edit finishes its activity before the dialog is confirmed.
        assertTrue(area.isFinishing());

        click(R.id.confirm);
        Bitmap mask = mPicked.get(0).getCharacter().getMaskCache().getImageBitmap();
        // The right person's mask starts at picture (80, 30). Mask (12, 25) is picture (92, 55),
        // on the erased stroke, while (12, 45) is picture (92, 75), below it and still opaque.
        assertEquals(0, Color.alpha(mask.getPixel(12, 25)));
        assertTrue(Color.alpha(mask.getPixel(12, 45)) > 0);
    }

    @Test
    public void pictureTheServerRefusesShowsTheNoticeAndOkCloses() throws Exception {
        // The menu is not awaited here, because the server's refusal shows a VersaDialog notice
        // instead.
        showDialog(true);
        AppServerRule.await(() -> ShadowDialog.getLatestDialog() instanceof VersaDialog);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("This picture cannot be used", ((TextView) notice.findViewById(R.id.tv_content)).getText().toString());
        // OK on the notice also closes the append dialog without passing anything to the listener.
        notice.findViewById(R.id.tv_confirm).performClick();
        assertTrue(!mDialog.isShowing());
        assertNull(mPicked);
    }

    @Test
    public void pictureThatCannotBeReadClosesTheDialog() throws Exception {
        ImageEditActivity activity = ImageEditActivityTest.open(ImageEditActivityTest.photo());
        // missing.png is never written, and the listener is null; the dialog dismisses itself once
        // the looper has run its work.
        AppendPasterDialog dialog = new AppendPasterDialog(activity, activity.getPresenter().getEditContext(), true,
                new File(activity.getCacheDir(), "missing.png").getPath(), AppendPasterDialog.FROM.CHOOSE_IMAGE, null);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    /** The loading balls' surface goes while a frame is drawn: the callback returns only once that frame is posted. */
    @Test
    public void loadingSurfaceGoneMidFrameIsLetGoFirst() throws Exception {
        // The latch opens when drawing has entered lockCanvas. The counter holds the canvases
        // locked but not yet posted.
        CountDownLatch drawing = new CountDownLatch(1);
        AtomicInteger locked = new AtomicInteger();
        SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                locked.incrementAndGet();
                drawing.countDown();
                try {
                    // The 300 ms sleep keeps the frame open, so surfaceDestroyed arrives while a
                    // canvas is still locked.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    // An interrupted draw fails the test instead of returning a canvas.
                    throw new AssertionError(e);
                }
                return new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
                locked.decrementAndGet();
            }
        };
        LoadingSurfaceCallback callback = new LoadingSurfaceCallback(RuntimeEnvironment.getApplication(), new PointF(20, 20));
        callback.surfaceCreated(holder);
        // Waits up to 10 s for the drawing started by surfaceCreated to lock a canvas.
        assertTrue(drawing.await(10, TimeUnit.SECONDS));
        callback.surfaceDestroyed(holder);
        // Zero means the locked frame was unlocked and posted before surfaceDestroyed returned.
        assertEquals(0, locked.get());
    }

    /**
     * Depth-first search, checking the view itself before its children in child order. It returns
     * the first TextView whose text equals the given string, or null. contentEquals lets styled
     * text match as well.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
