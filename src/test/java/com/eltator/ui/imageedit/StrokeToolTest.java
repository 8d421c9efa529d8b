/*
 * Tests the outline stroke on the first cut-out person. StrokeStyleOp is reached through the
 * presenter's handlers for selecting a paster and tapping a menu entry. Changing the band's width
 * grows the person's bitmap by the same padding on each side, and the position matrix keeps the
 * person in place. A width of 0 restores the original size, recolouring repaints the band, confirm
 * keeps the widened bitmap and undo brings back the original width. menuCodes turns the shown menu
 * into a list of codes, whose positions are what onMenuItemClicked takes.
 */
package com.eltator.ui.imageedit;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import com.eltator.R;
import com.eltator.server.AppServerRule;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.menu.MenuItem;
import com.eltator.ui.imageedit.secondop.stroke.StrokeStyleOp;
import com.eltator.ui.imageedit.widget.ImageEditView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** The outline stroke: a band of the chosen width and colour around a person, kept, then undone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StrokeToolTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    /**
     * Collects the codes in display order, so indexOf gives the position onMenuItemClicked
     * expects.
     */
    private static List<String> menuCodes(ImageEditActivity activity) {
        List<String> codes = new ArrayList<>();
        for (MenuItem item : activity.getShownMenuItems()) {
            codes.add(item.getCode());
        }
        return codes;
    }

    @Test
    public void strokeBandAroundPersonIsKeptAndUndone() throws Exception {
        ImageEditActivity activity = ImageEditActivityTest.open(ImageEditActivityTest.photo());
        ImageEditView view = activity.getImageEditView();
        // The person is cut out by the server after the picture opens, so the test waits for it
        // first.
        AppServerRule.await(() -> !view.getImageEditRecord().getCharacters().isEmpty());
        // a person moved away from where it was cut out takes a stroke
        view.getImageEditRecord().getCharacters().get(0).setStable(false);
        // The person's bitmap width before any band, used as the baseline for every later width
        // check.
        int width = view.getImageEditRecord().getCharacters().get(0).getWidth();
        // the person's menu, its stroke entry tapped (the presenter's handler of a tap)
        activity.getPresenter().onPasterSelected(view.getImageEditRecord().getCharacters().get(0));
        AppServerRule.await(() -> menuCodes(activity).contains("DRAW_EDGE"));
        activity.getPresenter().onMenuItemClicked(menuCodes(activity).indexOf("DRAW_EDGE"));
        // Holds the op in a one-element array so the await lambdas can read it.
        StrokeStyleOp[] op = {(StrokeStyleOp) activity.getPresenter().getOpenOp()};
        ImageEditRecord.Character person = view.getImageEditRecord().getCharacters().get(0);
        // A point of the person before the band, mapped to the view's coordinates for the later
        // checks that it has not moved.
        float[] centre = {15, 22};
        person.getPositionMatrix().mapPoints(centre);

        // Asks for a green band of width 10 and waits until the bitmap has grown and the op has
        // finished loading.
        op[0].strokeWidthChange(10, Color.GREEN, person);
        AppServerRule.await(() -> person.getWidth() > width && !op[0].isLoading());
        // Half of the growth is the padding added on each side. For example, a growth of 20 gives
        // a padding of 10, and the sample (5, 30) then lies inside the left band.
        int pad = (person.getWidth() - width) / 2;
        assertEquals(Color.GREEN, person.getContentBitmap().getPixel(pad / 2, pad + 20));
        // Recolouring to blue repaints the same band asynchronously, so the same sample pixel is
        // polled.
        op[0].strokeColorChange(Color.BLUE, true, person);
        AppServerRule.await(() -> person.getContentBitmap().getPixel(pad / 2, pad + 20) == Color.BLUE);
        // The mask's corner stays fully transparent.
        assertEquals(0, Color.alpha(person.getMaskBitmap().getPixel(0, 0)));
        // the person itself stays where it stood
        float[] moved = {15 + pad, 22 + pad};
        person.getPositionMatrix().mapPoints(moved);
        assertEquals(centre[0], moved[0], 0.01f);
        // OR-ing with 0xff000000 forces the alpha to opaque, so only the RGB of the person's own
        // pixel is compared.
        assertEquals(Color.rgb(200, 30, 40), person.getContentBitmap().getPixel(15 + pad, 22 + pad) | 0xff000000);

        // a width of 0 gives the person back as it was, in its place; then the band again
        op[0].strokeWidthChange(0, Color.BLUE, person);
        AppServerRule.await(() -> person.getWidth() == width && !op[0].isLoading());
        float[] back = {15, 22};
        person.getPositionMatrix().mapPoints(back);
        assertEquals(centre[0], back[0], 0.01f);
        // The band is put back before confirm, so the kept width is the widened one.
        op[0].strokeWidthChange(10, Color.BLUE, person);
        AppServerRule.await(() -> person.getWidth() > width && !op[0].isLoading());

        activity.findViewById(R.id.image_edit_second_confirm).performClick();
        // Confirm keeps a bitmap of width plus twice the padding, and one undo returns to the
        // baseline width.
        assertEquals(width + 2 * pad, view.getImageEditRecord().getCharacters().get(0).getWidth());
        activity.findViewById(R.id.image_edit_undo).performClick();
        assertEquals(width, view.getImageEditRecord().getCharacters().get(0).getWidth());
    }
}
