/*
 * Opens the image editor on a photo through ImageEditActivityTest's helpers and puts an adjust
 * step on screen through the presenter. The step is given a menu entry built by adjusting. Each
 * test then moves the panel's value and presses the confirm, cancel or undo buttons, reading
 * results from the edit record. Native graphics mode lets bitmaps really render, and the fixed
 * screen size keeps the layout the same in every run.
 */
package com.eltator.ui.imageedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.eltator.R;
import com.eltator.model.imageedit.MenuEditingModel;
import com.eltator.server.AppServerRule;
import com.eltator.ui.imageedit.cache.ImageCache;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.secondop.adjust.AdjustBackgroundOp;
import com.eltator.ui.imageedit.secondop.adjust.AdjustCharacterOp;
import com.eltator.ui.imageedit.secondop.adjust.AdjustItem;
import com.eltator.ui.imageedit.secondop.adjust.AdjustOpView;
import com.eltator.ui.imageedit.widget.ImageEditView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** The adjust tool: the background's exposure rendered anew, kept, undone; a moved person's opacity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AdjustToolTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    /** The ADJUSTING entry of the menus: these adjust items (their codes), in this order. */
    private static MenuEditingModel.Item adjusting(String... codes) {
        // Builds the ADJUSTING entry with one child per code, in the given order, with each
        // child's name equal to its code. For example, adjusting("EXPOSURE", "TRANSPARENCY") gives
        // two children.
        MenuEditingModel.Item item = new MenuEditingModel.Item();
        item.code = "ADJUSTING";
        item.childList = new ArrayList<>();
        for (String code : codes) {
            MenuEditingModel.Item child = new MenuEditingModel.Item();
            child.code = code;
            child.name = code;
            item.childList.add(child);
        }
        return item;
    }

    private static AdjustOpView panel(ImageEditActivity activity) {
        // The adjust panel is taken as the first child of the activity's second-step content area.
        return (AdjustOpView) ((android.view.ViewGroup) activity.getSecondOpContent()).getChildAt(0);
    }

    @Test
    public void exposureRendersBackgroundAnewThenUndo() throws Exception {
        ImageEditActivity activity = ImageEditActivityTest.open(ImageEditActivityTest.photo());
        ImageEditView view = activity.getImageEditView();
        // The original background is kept by identity so that undo can be checked with assertSame.
        ImageCache original = view.getImageEditRecord().getBackgroundImage();
        // openSecondOp takes a factory that gets the context, the surface and the controller, and
        // builds the step from them.
        activity.getPresenter().openSecondOp((context, surface, controller) -> new AdjustBackgroundOp(activity, context,
                "Adjust", surface, controller, adjusting("EXPOSURE", "UNKNOWN", "TRANSPARENCY")));
        AdjustBackgroundOp op = (AdjustBackgroundOp) activity.getPresenter().getOpenOp();
        // an unknown item is left out; the background has no opacity
        List<AdjustItem> items = panel(activity).getAdjustItems();
        assertEquals(1, items.size());
        // Nothing counts as changed before a value is moved.
        assertFalse(op.isChanged());

        // Moves the only item, exposure, to 40.
        panel(activity).onValueChanged(40, true);
        // Waits until a new background image object has replaced the original.
        AppServerRule.await(() -> view.getImageEditRecord().getBackgroundImage() != original);
        assertTrue(op.isChanged());
        activity.findViewById(R.id.image_edit_second_confirm).performClick();
        // Confirming records EXPOSURE as the last applied code.
        assertEquals("EXPOSURE", activity.getPresenter().getEditContext().getLastApppliedVariousCode());
        assertNotSame(original, view.getImageEditRecord().getBackgroundImage());
        activity.findViewById(R.id.image_edit_undo).performClick();
        // Undo restores the very same background object, not a copy.
        assertSame(original, view.getImageEditRecord().getBackgroundImage());
    }

    @Test
    public void movedPersonGetsOpacityStablePersonNone() throws Exception {
        ImageEditActivity activity = ImageEditActivityTest.open(ImageEditActivityTest.photo());
        ImageEditView view = activity.getImageEditView();
        // Waits until the record holds at least one character to adjust.
        AppServerRule.await(() -> !view.getImageEditRecord().getCharacters().isEmpty());
        activity.getPresenter().openSecondOp((context, surface, controller) -> new AdjustCharacterOp(activity, context,
                "Adjust", surface, controller, surface.getImageEditRecord().getCharacters().get(0), adjusting("EXPOSURE", "TRANSPARENCY")));
        // The unmoved person gets exposure only, with no opacity item.
        assertEquals(1, panel(activity).getAdjustItems().size());
        // Cancel closes the step without applying anything.
        activity.findViewById(R.id.image_edit_second_cancel).performClick();

        // The copy becomes the record's second character, which is read as get(1) below.
        ImageEditRecord.Character copy = view.getImageEditRecord().copyCharacter(view.getImageEditRecord().getCharacters().get(0));
        activity.getPresenter().openSecondOp((context, surface, controller) -> new AdjustCharacterOp(activity, context,
                "Adjust", surface, controller, copy, adjusting("EXPOSURE", "TRANSPARENCY")));
        AdjustOpView panel = panel(activity);
        // The copied person gets both items: exposure and opacity.
        assertEquals(2, panel.getAdjustItems().size());
        // the opacity starts at the person's (all of it)
        assertEquals(100, panel.getAdjustItems().get(1).currentValue);
        ((AdjustOpView.AdjustAdapter) ((androidx.recyclerview.widget.RecyclerView) panel.findViewById(R.id.recycler_view)).getAdapter()).setSelectedPosition(1);
        // With position 1 selected, the value goes to opacity: 50 of 100.
        panel.onValueChanged(50, true);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        activity.findViewById(R.id.image_edit_second_confirm).performClick();
        // 50 / 100 gives an alpha of 0.5 on the copied person.
        assertEquals(0.5f, view.getImageEditRecord().getCharacters().get(1).getAlpha(), 0.001f);
        activity.findViewById(R.id.image_edit_undo).performClick();
        // Undo brings the copy back to full alpha, 1.
        assertEquals(1f, view.getImageEditRecord().getCharacters().get(1).getAlpha(), 0.001f);
    }
}
