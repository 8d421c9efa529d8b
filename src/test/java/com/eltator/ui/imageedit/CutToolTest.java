/*
 * One test of the crop tool: it notes where the person's top lies, opens CutOp through the
 * presenter and taps the 16:9 ratio. It confirms, then checks the canvas size, the person kept and
 * moved up by the rows cut off above, and a pixel of the person at its new place; undo brings the
 * height back to 90.
 */
package com.eltator.ui.imageedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.eltator.R;
import com.eltator.server.AppServerRule;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.secondop.cut.CutOp;
import com.eltator.ui.imageedit.widget.ImageEditView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The crop: 16:9 of the 4:3 photo, the person cut across its feet kept and moved up; undone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class CutToolTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    @Test
    public void ratioCropKeepsPersonPartlyInsideThenUndo() throws Exception {
        ImageEditActivity activity = ImageEditActivityTest.open(ImageEditActivityTest.photo());
        ImageEditView view = activity.getImageEditView();
        AppServerRule.await(() -> !view.getImageEditRecord().getCharacters().isEmpty());
        float[] values = new float[9];
        view.getImageEditRecord().getCharacters().get(0).getPositionMatrix().getValues(values);
        // The person's vertical translation, to compare after the crop.
        float personTop = values[android.graphics.Matrix.MTRANS_Y];
        activity.getPresenter().openSecondOp((context, surface, controller) -> new CutOp(activity, context, "CUTTING", surface, controller));
        CutOp op = (CutOp) activity.getPresenter().getOpenOp();
        // Opening the tool alone changes nothing.
        assertFalse(op.isChanged());

        // Runs the tasks pending on the main looper, so the tool's views are ready before the
        // ratio button is tapped.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        activity.findViewById(R.id.cut_169).performClick();
        assertTrue(op.isChanged());
        activity.findViewById(R.id.image_edit_second_confirm).performClick();

        // 120 wide, 67.5 high in the middle: rows 11 to 79; the person's feet (to 85) cut off, but kept
        ImageEditRecord cut = view.getImageEditRecord();
        assertEquals(120, cut.getBgWidth());
        // 120 × 9 / 16 = 67.5, and the record holds 68.
        assertEquals(68, cut.getBgHeight());
        assertEquals(1, cut.getCharacters().size());
        cut.getCharacters().get(0).getPositionMatrix().getValues(values);
        // The person is shifted up by the 11 rows cut off above; 0.01 allows float error.
        assertEquals(personTop - 11, values[android.graphics.Matrix.MTRANS_Y], 0.01f);
        // The person's pixel that lay at row 60 is now at row 49; alpha is forced opaque so that
        // only red, green and blue are compared.
        assertEquals(Color.rgb(200, 30, 40), view.genContentBitmap().getPixel(55, 60 - 11) | 0xff000000);

        activity.findViewById(R.id.image_edit_undo).performClick();
        // 90 is the photo's own height.
        assertEquals(90, view.getImageEditRecord().getBgHeight());
    }
}
