/*
 * Tests hair recolouring at three levels. HairColorOp is opened through the presenter on the
 * editor's first person. HairColorHelper runs on a small hand-made bitmap. MaskHelper.maskRs cuts
 * a region through a grey mask. The op test clicks entries of the colour list and checks the
 * person's pixel (5, 5) by hue and brightness, then confirms and undoes. The other two tests need
 * no editor.
 */
package com.eltator.ui.imageedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import androidx.recyclerview.widget.RecyclerView;

import com.eltator.R;
import com.eltator.server.AppServerRule;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.function.haircolor.HairColorHelper;
import com.eltator.ui.imageedit.function.mask.MaskHelper;
import com.eltator.ui.imageedit.secondop.haircolor.HairColorOp;
import com.eltator.ui.imageedit.widget.ImageEditView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The hair colour tool: a colour picked recolours the person with its shades kept; undone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class HairColorToolTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    @Test
    public void pickedColourRecoloursPersonAndIsUndone() throws Exception {
        ImageEditActivity activity = ImageEditActivityTest.open(ImageEditActivityTest.photo());
        ImageEditView view = activity.getImageEditView();
        AppServerRule.await(() -> !view.getImageEditRecord().getCharacters().isEmpty());
        // Opens the tool on the first person, which exists only after the wait above.
        activity.getPresenter().openSecondOp((context, imageEditView, controller) -> new HairColorOp(activity, context,
                "Colour", imageEditView, controller, imageEditView.getImageEditRecord().getCharacters().get(0)));
        RecyclerView colours = activity.findViewById(R.id.recycler_view);
        // The list fills in after layout, so entry 3 needs a view holder before it can be clicked.
        AppServerRule.await(() -> colours.findViewHolderForAdapterPosition(3) != null);

        // green: the red person's hue turns to green, its brightness stays
        colours.findViewHolderForAdapterPosition(3).itemView.performClick();
        // The person's pixel (5, 5) lies in the figure's red, rgb(200, 30, 40).
        int recoloured = view.getImageEditRecord().getCharacters().get(0).getContentBitmap().getPixel(5, 5);
        float[] hsv = new float[3];
        Color.colorToHSV(recoloured, hsv);
        // Green is hue 120; 10 degrees either way is allowed.
        assertEquals(120f, hsv[0], 10f);
        // The brightest channel stays at the red's 200, so the HSV value is kept.
        assertEquals(200, Math.max(Color.red(recoloured), Math.max(Color.green(recoloured), Color.blue(recoloured))), 2);

        // origin puts the person's own colours back; then red kept on confirm, and undone
        colours.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Entry 0 restores the exact original pixel.
        assertEquals(Color.rgb(200, 30, 40), view.getImageEditRecord().getCharacters().get(0).getContentBitmap().getPixel(5, 5));
        // Green again, so confirm has a change to record.
        colours.findViewHolderForAdapterPosition(3).itemView.performClick();
        activity.findViewById(R.id.image_edit_second_confirm).performClick();
        // The opening record plus the confirmed recolour.
        assertEquals(2, view.getRecordCount());
        activity.findViewById(R.id.image_edit_undo).performClick();
        ImageEditRecord.Character undone = view.getImageEditRecord().getCharacters().get(0);
        assertEquals(Color.rgb(200, 30, 40), undone.getContentBitmap().getPixel(5, 5));
        // Green below 100 shows that the green recolour is gone.
        assertTrue(Color.green(undone.getContentBitmap().getPixel(5, 5)) < 100);
    }

    @Test
    public void clearPixelsStayClearAndOutOfTheHairsMeanColour() {
        // left half a brown of two shades, right half clear
        Bitmap hair = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        // Columns 0 and 1 are brown, with the light shade at twice the dark one's channels;
        // columns 2 and 3 keep a new bitmap's clear pixels.
        hair.setPixel(0, 0, Color.rgb(120, 60, 20));
        hair.setPixel(1, 0, Color.rgb(60, 30, 10));
        hair.setPixel(0, 1, Color.rgb(120, 60, 20));
        hair.setPixel(1, 1, Color.rgb(60, 30, 10));
        HairColorHelper helper = new HairColorHelper(RuntimeEnvironment.getApplication(), hair);
        // Recolours towards pure blue, hue 240.
        Bitmap blue = helper.changeColor(Color.BLUE);
        float[] light = new float[3];
        float[] dark = new float[3];
        Color.colorToHSV(blue.getPixel(0, 0), light);
        Color.colorToHSV(blue.getPixel(1, 0), dark);
        assertEquals(240f, light[0], 3f);
        assertEquals(240f, dark[0], 3f);
        // the shades stay apart, the clear half stays clear
        assertTrue(light[2] > dark[2] + 0.15f);
        // (3, 1) lies in the clear half.
        assertEquals(0, Color.alpha(blue.getPixel(3, 1)));
        // Frees the helper once its result has been read.
        helper.destroy();
    }

    @Test
    public void maskKernelCutsColourFromItsPlaceWithMasksAlpha() {
        Bitmap photo = Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888);
        // An all-blue photo with one red pixel at (3, 4).
        photo.eraseColor(Color.BLUE);
        photo.setPixel(3, 4, Color.RED);
        Bitmap grey = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.BLACK);
        // An all-black mask with white only at (1, 1).
        grey.setPixel(1, 1, Color.WHITE);
        // The rect's left 2 and top 3 place the 2x2 mask on the photo. Cut (1, 1) takes photo (3,
        // 4), the red pixel, under white; cut (0, 0) takes photo (2, 3) under black.
        Bitmap cut = MaskHelper.maskRs(RuntimeEnvironment.getApplication(), photo, grey, new Rect(2, 3, 4, 5));
        // White in the mask keeps the colour fully opaque.
        assertEquals(Color.RED, cut.getPixel(1, 1));
        // Black in the mask leaves the pixel clear.
        assertEquals(0, Color.alpha(cut.getPixel(0, 0)));
    }
}
