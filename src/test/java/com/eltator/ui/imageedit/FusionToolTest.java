/*
 * Tests the fusion tool, in which a person takes on the background's light at a strength set by a
 * slider. Tests open the editor on the shared photo and open a FusionOp through the presenter;
 * openOnPerson does this for the first person and waits for the slider's layout. They then tap the
 * slider with slide and read the person's fused bitmap and the strength the background stores for
 * that person. Confirm adds a record, undo removes the fusion, and cancel (in the tool or in its
 * settings popup) leaves strength 1. FusionToast is checked on its own for the hints it shows.
 */
package com.eltator.ui.imageedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.eltator.R;
import com.eltator.model.imageedit.MenuEditingModel;
import com.eltator.server.AppServerRule;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.secondop.fusion.FusionOp;
import com.eltator.ui.imageedit.secondop.fusion.FusionState;
import com.eltator.ui.imageedit.secondop.fusion.FusionToast;
import com.eltator.ui.imageedit.secondop.fusion.pop.FusionSettingPopupWindow;
import com.eltator.ui.imageedit.secondop.fusion.widget.FusionSwitch;
import com.eltator.ui.imageedit.widget.ImageEditView;
import com.eltator.util.ComboKiller;
import com.eltator.util.KeyList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The fusion tool: its guide shows the switch, its slider sets how strongly a person takes the background's light; undone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class FusionToolTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    /**
     * Taps a seek bar at a fraction of its track with a down and an up at one point. The track is
     * the width less both paddings: with width 300, padding 20 each side and 0.5, x = 20 + 260 ×
     * 0.5 = 150. The bar must be laid out first; at width 0, every fraction lands on the left
     * padding.
     */
    static void slide(SeekBar bar, float fraction) {
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fraction;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // y is the bar's middle so the touch falls on the track; both times are the same
            // instant.
            MotionEvent event = MotionEvent.obtain(now, now, action, x, bar.getHeight() / 2f, 0);
            bar.dispatchTouchEvent(event);
            // Events from obtain come from a pool and are returned to it once dispatched.
            event.recycle();
        }
    }

    /**
     * Opens the fusion tool on the editor's first person, using a menu item coded as fusion, and
     * returns that person once the slider can take taps.
     */
    static ImageEditRecord.Character openOnPerson(ImageEditActivity activity) throws Exception {
        ImageEditView view = activity.getImageEditView();
        // The op is built with getCharacters().get(0), so a person must exist first.
        AppServerRule.await(() -> !view.getImageEditRecord().getCharacters().isEmpty());
        MenuEditingModel.Item item = new MenuEditingModel.Item();
        item.code = MenuEditingModel.Item.CODE_FUSION;
        item.name = "Fusion";
        activity.getPresenter().openSecondOp((context, imageEditView, controller) -> new FusionOp(activity, context,
                "Fusion", imageEditView, controller, imageEditView.getImageEditRecord().getCharacters().get(0), item));
        SeekBar bar = activity.findViewById(R.id.fusion_seek_bar);
        // Waited on so that slide's fractions map onto a real track.
        AppServerRule.await(() -> bar.getWidth() > 0);
        return view.getImageEditRecord().getCharacters().get(0);
    }

    @Test
    public void strengthBlendsPersonIntoBackgroundAndIsUndone() throws Exception {
        // a first start of the tool (the app's settings are kept between these tests)
        SharedPrefUtil.getInstance(RuntimeEnvironment.getApplication()).putBool(KeyList.PKEY_FIRST_OPEN_FUSION, true);
        // The flag is set before the editor opens, so this opening counts as the first and the
        // guide shows.
        ImageEditActivity activity = ImageEditActivityTest.open(ImageEditActivityTest.photo());
        ImageEditView view = activity.getImageEditView();
        ImageEditRecord.Character person = openOnPerson(activity);
        SeekBar bar = activity.findViewById(R.id.fusion_seek_bar);
        // The unfused red at the person's (5, 5), the baseline for the fused values.
        int red = Color.red(person.getContentBitmap().getPixel(5, 5));

        // the first time, the guide turns the switch off and shows it; a tap on it turns it on
        PopupWindow guide = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The guide is the latest popup the application showed, and it opens with fusion off.
        assertTrue(guide.isShowing());
        assertFalse(FusionState.get().isOn());
        // Cleared so the guide's tap isn't dropped as a repeat of an earlier click.
        ReflectionHelpers.setStaticField(ComboKiller.class, "mLastClickTime", 0L);
        // flHole in the guide's content takes the tap that turns fusion on and checks the switch.
        guide.getContentView().findViewById(R.id.flHole).performClick();
        assertTrue(FusionState.get().isOn());
        assertTrue(((FusionSwitch) activity.findViewById(R.id.swFusion)).isChecked());

        // the background is lighter than the red person: half strength lifts it, none leaves it
        slide(bar, 0.5f);
        // Fused red at half strength, read before the slider moves again.
        int half = Color.red(person.getContentBitmapWithFusion().getPixel(5, 5));
        slide(bar, 0f);
        // At zero, the fused bitmap shows the person's own red.
        assertEquals(red, Color.red(person.getContentBitmapWithFusion().getPixel(5, 5)));
        // Back to half, so the strength stored for the person is 0.5 when the tool is confirmed.
        slide(bar, 0.5f);
        assertTrue(half > red);
        // The strength lives on the background, keyed by the person's id; the tolerance covers
        // where the tap lands on the track.
        assertEquals(0.5f, view.getImageEditRecord().getBackground().getFusionStrength(person.getId()), 0.02f);

        activity.findViewById(R.id.image_edit_second_confirm).performClick();
        // The opening record plus one for the confirmed fusion.
        assertEquals(2, view.getRecordCount());
        activity.findViewById(R.id.image_edit_undo).performClick();
        ImageEditRecord.Character undone = view.getImageEditRecord().getCharacters().get(0);
        // After undo, the fused bitmap is the plain content object itself, so no fusion is drawn.
        assertSame(undone.getContentBitmap(), undone.getContentBitmapWithFusion());
        // Undone, the person's strength is back at 1.
        assertEquals(1f, view.getImageEditRecord().getBackground().getFusionStrength(person.getId()), 0f);
    }

    @Test
    public void lonePersonIsChosenAndCancelDropsItsFusion() throws Exception {
        ImageEditActivity activity = ImageEditActivityTest.open(ImageEditActivityTest.photo());
        ImageEditView view = activity.getImageEditView();
        AppServerRule.await(() -> !view.getImageEditRecord().getCharacters().isEmpty());
        // A bare item and no person passed, so the op has to find the person itself.
        MenuEditingModel.Item item = new MenuEditingModel.Item();
        activity.getPresenter().openSecondOp((context, imageEditView, controller) ->
                new FusionOp(activity, context, "Fusion", imageEditView, controller, item));
        ImageEditRecord.Character person = view.getImageEditRecord().getCharacters().get(0);
        // no paster named: the one person that can fuse is chosen; with one, the background takes no tap
        assertSame(person, view.getCurrentSelectPaster());
        assertFalse(view.getDraggableContainerTouchConfig().canClickBackground());
        SeekBar bar = activity.findViewById(R.id.fusion_seek_bar);
        // Waits for layout before slide.
        AppServerRule.await(() -> bar.getWidth() > 0);
        FusionSwitch fusionSwitch = activity.findViewById(R.id.swFusion);
        // Switched on directly, not through the guide.
        fusionSwitch.setChecked(true);
        slide(bar, 0.5f);
        // With fusion on at half strength, the person's fused bitmap is a separate object from its
        // content.
        assertNotSame(person.getContentBitmap(), person.getContentBitmapWithFusion());
        // switched off the person shows as it is; on again, fused again
        fusionSwitch.setChecked(false);
        assertSame(person.getContentBitmap(), person.getContentBitmapWithFusion());
        fusionSwitch.setChecked(true);
        assertNotSame(person.getContentBitmap(), person.getContentBitmapWithFusion());

        // Cancel leaves only the opening record and puts the person back unfused at strength 1.
        activity.findViewById(R.id.image_edit_second_cancel).performClick();
        assertEquals(1, view.getRecordCount());
        ImageEditRecord.Character kept = view.getImageEditRecord().getCharacters().get(0);
        assertSame(kept.getContentBitmap(), kept.getContentBitmapWithFusion());
        assertEquals(1f, view.getImageEditRecord().getBackground().getFusionStrength(kept.getId()), 0f);
    }

    @Test
    public void toastGivesTwoHintsAndSkipsRepeats() {
        // Built on the application alone, with no editor behind it.
        FusionToast toast = new FusionToast(RuntimeEnvironment.getApplication());
        // Taken as a baseline so that only this test's toasts are counted.
        int shown = ShadowToast.shownToastCount();
        // The first show gives hint 1.
        toast.show(7);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.fusion_hint_1), ShadowToast.getTextOfLatestToast());
        toast.show(7);
        toast.show(8);
        toast.show(9);
        // Of the four calls, only two show a toast.
        assertEquals(shown + 2, ShadowToast.shownToastCount());
        // The last toast shown carries hint 2.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.fusion_hint_2), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsCancelPutsStrengthsBackConfirmKeepsThem() throws Exception {
        ImageEditActivity activity = ImageEditActivityTest.open(ImageEditActivityTest.photo());
        ImageEditView view = activity.getImageEditView();
        AppServerRule.await(() -> !view.getImageEditRecord().getCharacters().isEmpty());
        ImageEditRecord.Character person = view.getImageEditRecord().getCharacters().get(0);
        // Cancel runs first, so the confirm pass starts again from strength 1 on the same person.
        for (boolean confirm : new boolean[]{false, true}) {
            // A fresh popup for each pass, with no listener and a blank menu item.
            FusionSettingPopupWindow settings = new FusionSettingPopupWindow(activity, null, view, new MenuEditingModel.Item());
            // Bound to the record's background, which holds the strengths, and to the person.
            settings.set(view.getImageEditRecord().getBackground(), person);
            settings.show(view);
            SeekBar bar = settings.getContentView().findViewById(R.id.fusion_seek_bar);
            // Shown before this wait, so the bar is laid out when slide runs.
            AppServerRule.await(() -> bar.getWidth() > 0);
            slide(bar, 0.3f);
            // The strength changes as soon as the slider moves, before either button is pressed.
            assertEquals(0.3f, view.getImageEditRecord().getBackground().getFusionStrength(person.getId()), 0.02f);
            // (clicks within a second of the last are dropped as combos)
            ReflectionHelpers.setStaticField(ComboKiller.class, "mLastClickTime", 0L);
            settings.getContentView().findViewById(confirm ? R.id.fusion_confirm : R.id.fusion_cancel).performClick();
            // Either button closes the popup.
            assertFalse(settings.isShowing());
            // Cancel puts back 1; confirm keeps 0.3.
            assertEquals(confirm ? 0.3f : 1f, view.getImageEditRecord().getBackground().getFusionStrength(person.getId()), 0.02f);
        }
    }
}
