/*
 * Runs BlurOp once on a character and once on the background, using a blur menu built in code.
 * Each test waits for op.isLoading to clear and then checks by identity which ImageCache objects
 * the record holds after confirm and after undo. Pixels are not compared. Before each test the
 * ActivityManager shadow reports the device's OpenGL ES version.
 */
package com.eltator.ui.imageedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.eltator.R;
import com.eltator.model.imageedit.MenuEditingModel;
import com.eltator.server.AppServerRule;
import com.eltator.ui.imageedit.cache.ImageCache;
import com.eltator.ui.imageedit.secondop.blur.BlurOp;
import com.eltator.ui.imageedit.widget.ImageEditView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/**
 * The blur tool on the background: the first blur drawn on opening, strength 0 is no change, a
 * strength kept, undone. (The host's GL draws the picture unchanged: the record's picture is new.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class BlurToolTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    /** As a phone does, the device reports OpenGL ES 2 (the blur thumbnails' BitmapProcessor asks). */
    @org.junit.Before
    public void reportOpenGlEs2() {
        // Set on the ActivityManager shadow before each test, so it is in place before the editor
        // opens.
        android.content.pm.ConfigurationInfo info = new android.content.pm.ConfigurationInfo();
        info.reqGlEsVersion = 0x20000;
        org.robolectric.Shadows.shadowOf((android.app.ActivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
    }

    @Test
    public void personBlurredAloneThenUndo() throws Exception {
        ImageEditActivity activity = ImageEditActivityTest.open(ImageEditActivityTest.photo());
        ImageEditView view = activity.getImageEditView();
        AppServerRule.await(() -> !view.getImageEditRecord().getCharacters().isEmpty());
        // Both caches are captured before the op opens, so later asserts can compare object
        // identity.
        ImageCache background = view.getImageEditRecord().getBackgroundImage();
        ImageCache person = view.getImageEditRecord().getCharacters().get(0).getContentCache();
        // The op is given the first character and an empty string. The background test passes no
        // character and "BACKGROUND" instead.
        activity.getPresenter().openSecondOp((context, surface, controller) -> new BlurOp(activity, context, "Blur",
                surface, controller, blurMenu(), surface.getImageEditRecord().getCharacters().get(0), ""));
        BlurOp op = (BlurOp) activity.getPresenter().getOpenOp();
        // Opening draws the first blur, which replaces the character's content cache with a new
        // object once loading ends.
        AppServerRule.await(() -> !op.isLoading() && view.getImageEditRecord().getCharacters().get(0).getContentCache() != person);
        activity.findViewById(R.id.image_edit_second_confirm).performClick();
        // a person still where it was cut out is also blurred into the background under it
        assertNotSame(background, view.getImageEditRecord().getBackgroundImage());
        activity.findViewById(R.id.image_edit_undo).performClick();
        // assertSame shows that undo puts back the exact cache objects held before, both the
        // person's and the background's.
        assertSame(person, view.getImageEditRecord().getCharacters().get(0).getContentCache());
        assertSame(background, view.getImageEditRecord().getBackgroundImage());
    }

    /**
     * A BLUR item with three children whose name equals their code; the adapter decides which of
     * them are listed.
     */
    private static MenuEditingModel.Item blurMenu() {
        MenuEditingModel.Item blur = new MenuEditingModel.Item();
        blur.code = "BLUR";
        blur.childList = new ArrayList<>();
        for (String code : new String[]{"GAUSSIANBLUR", "MOTIONBLUR", "MOSAIC"}) {
            MenuEditingModel.Item child = new MenuEditingModel.Item();
            child.code = code;
            child.name = code;
            blur.childList.add(child);
        }
        return blur;
    }

    @Test
    public void backgroundBlurStrengthKeptThenUndo() throws Exception {
        MenuEditingModel.Item blur = blurMenu();
        ImageEditActivity activity = ImageEditActivityTest.open(ImageEditActivityTest.photo());
        ImageEditView view = activity.getImageEditView();
        // Captured before the op opens, so the first blur drawn on opening shows up as a different
        // object.
        ImageCache original = view.getImageEditRecord().getBackgroundImage();
        activity.getPresenter().openSecondOp((context, surface, controller) ->
                new BlurOp(activity, context, "Blur", surface, controller, blur, "BACKGROUND"));
        BlurOp op = (BlurOp) activity.getPresenter().getOpenOp();
        // no motion blur in this version
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        AppServerRule.await(() -> !op.isLoading() && view.getImageEditRecord().getBackgroundImage() != original);
        assertTrue(op.isChanged());

        // Strength 0 gives no change, and the op reports itself unchanged once loading ends.
        op.onValueChanged(0, false);
        AppServerRule.await(() -> !op.isLoading());
        assertFalse(op.isChanged());
        // Strength 30 is applied and confirmed, adding one record to the starting one for a count
        // of 2.
        op.onValueChanged(30, false);
        AppServerRule.await(() -> !op.isLoading());
        activity.findViewById(R.id.image_edit_second_confirm).performClick();
        assertEquals(2, view.getRecordCount());
        assertNotSame(original, view.getImageEditRecord().getBackgroundImage());
        activity.findViewById(R.id.image_edit_undo).performClick();
        // Undo brings back the very background object that was captured before the op opened.
        assertSame(original, view.getImageEditRecord().getBackgroundImage());
    }
}
