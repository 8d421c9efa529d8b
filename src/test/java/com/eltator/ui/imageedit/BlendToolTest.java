/*
 * Runs BlendOp on the editor's first character and picks entries from the blend panel. It compares
 * one pixel of genContentBitmap before a blend, after it and after undo. It also checks
 * BlendConfig's mapping between mode names and codes both ways. The last test shows that going
 * back to Original leaves the op unchanged and records nothing.
 */
package com.eltator.ui.imageedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.ViewGroup;

import com.eltator.R;
import com.eltator.server.AppServerRule;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.secondop.blend.BlendOp;
import com.eltator.ui.imageedit.widget.ImageEditView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import unnamed.BlendConfig;

/** The blend tool: a person composed onto the picture by Multiply, kept, undone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class BlendToolTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    @Test
    public void multiplyBlendsPersonIntoPictureAndUndoTakesItBack() throws Exception {
        ImageEditActivity activity = ImageEditActivityTest.open(ImageEditActivityTest.photo());
        ImageEditView view = activity.getImageEditView();
        AppServerRule.await(() -> !view.getImageEditRecord().getCharacters().isEmpty());
        // Reference pixel from the composed picture before any blend; it is used for the darkening
        // check and for the exact match after undo.
        int plain = view.genContentBitmap().getPixel(55, 60);
        activity.getPresenter().openSecondOp((context, surface, controller) -> new BlendOp(activity, context, "Blend",
                surface, controller, surface.getImageEditRecord().getCharacters().get(0)));

        // the panel: Original first, then the modes of this Android version; Multiply is the first
        ViewGroup list = activity.findViewById(R.id.blend_list);
        // One row for Original plus one for each blend BlendConfig lists for this activity, so the
        // count follows getBlends.
        assertEquals(1 + BlendConfig.getInstance().getBlends(activity, null).size(), list.getChildCount());
        // Selection is exclusive: Original starts selected, and picking row 1 clears it.
        assertTrue(list.getChildAt(0).isSelected());
        list.getChildAt(1).performClick();
        assertTrue(list.getChildAt(1).isSelected());
        assertFalse(list.getChildAt(0).isSelected());
        int blended = view.genContentBitmap().getPixel(55, 60);
        // red over the picture, multiplied: darker in every channel
        assertTrue(Color.red(blended) < Color.red(plain) && Color.green(blended) <= Color.green(plain));

        activity.findViewById(R.id.image_edit_second_confirm).performClick();
        ImageEditRecord.Character person = view.getImageEditRecord().getCharacters().get(0);
        // 24 is Multiply's code, as blendModeCodesMapBothWays checks. A kept blend also makes the
        // record report hasProItem.
        assertEquals(24, person.getBlendType());
        assertTrue(view.getImageEditRecord().hasProItem());
        activity.findViewById(R.id.image_edit_undo).performClick();
        // Undo puts back code -1, the same code getBlend(null) returns, and the composed pixel
        // matches the plain one exactly.
        assertEquals(-1, view.getImageEditRecord().getCharacters().get(0).getBlendType());
        assertEquals(plain, view.genContentBitmap().getPixel(55, 60));
    }

    @Test
    public void blendModeCodesMapBothWays() {
        assertEquals(24, BlendConfig.getInstance().getBlend("Multiply"));
        assertEquals("SoftLight", BlendConfig.getInstance().getBlendName(21));
        // A null name gives -1 and an unknown code gives a null name; -1 has no Xfermode.
        assertEquals(-1, BlendConfig.getInstance().getBlend(null));
        assertNull(BlendConfig.getInstance().getBlendName(99));
        assertNull(com.eltator.ui.imageedit.secondop.blend.BlendUtils.getXfermode(-1));
    }

    @Test
    public void originalModeLeavesNothingToConfirm() throws Exception {
        ImageEditActivity activity = ImageEditActivityTest.open(ImageEditActivityTest.photo());
        ImageEditView view = activity.getImageEditView();
        AppServerRule.await(() -> !view.getImageEditRecord().getCharacters().isEmpty());
        activity.getPresenter().openSecondOp((context, surface, controller) -> new BlendOp(activity, context, "Blend",
                surface, controller, surface.getImageEditRecord().getCharacters().get(0)));
        BlendOp op = (BlendOp) activity.getPresenter().getOpenOp();
        // Picking a mode and then -1 returns to Original, so isChanged is false and confirm leaves
        // the record count at its starting 1.
        op.selectBlend(15);
        op.selectBlend(-1);
        assertFalse(op.isChanged());
        activity.findViewById(R.id.image_edit_second_confirm).performClick();
        assertEquals(1, view.getRecordCount());
    }
}
