/*
 * Tests of the editor's first-level menu. After opening, the test checks which entries are shown
 * for the whole picture, a person, the sky and the background layer, and in what order. It waits
 * for detection and for the server's menu configuration before selecting parts, then checks that a
 * tap beside the parts returns to the whole picture's menu. A separate test taps FILTER, expects a
 * GlobalFilterOp to open, and closes it with cancel.
 */
package com.eltator.ui.imageedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.eltator.R;
import com.eltator.server.AppServerRule;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.config.Configs;
import com.eltator.ui.imageedit.menu.MenuItem;
import com.eltator.ui.imageedit.secondop.filter.GlobalFilterOp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** The editor's menus: the selected part's menu from the loaded menu configuration; a tapped entry opens its tool. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class EditMenuTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    /**
     * Keeps the shown order, so list comparisons check order as well as content.
     */
    private static List<String> codes(ImageEditActivity activity) {
        List<String> codes = new ArrayList<>();
        for (MenuItem item : activity.getShownMenuItems()) {
            codes.add(item.getCode());
        }
        return codes;
    }

    @Test
    public void tappedMenuItemOpensItsTool() throws Exception {
        ImageEditActivity activity = ImageEditActivityTest.open(ImageEditActivityTest.photo());
        // -1 when FILTER is not shown, in which case the row lookup below finds nothing.
        int filter = codes(activity).indexOf("FILTER");
        RecyclerView menu = activity.findViewById(R.id.image_edit_first_menu);
        menu.getLayoutManager().findViewByPosition(filter).performClick();

        assertTrue(activity.isSecondOpShowing());
        assertTrue(activity.getPresenter().getOpenOp() instanceof GlobalFilterOp);
        activity.findViewById(R.id.image_edit_second_cancel).performClick();
        assertFalse(activity.isSecondOpShowing());
    }

    @Test
    public void eachPartShowsTheEntriesItsMenuHasToolsFor() throws Exception {
        ImageEditActivity activity = ImageEditActivityTest.open(ImageEditActivityTest.photo());
        // The whole picture's menu just after opening, before any part is detected.
        assertEquals(java.util.Arrays.asList("RECOMMEND", "FILTER", "ADJUSTING", "CUTTING", "CHANGEBG", "FBMIX", "BLUR", "SIGN",
                "REGENERATION_PENCIL"), codes(activity));
        ImageEditRecord record = activity.getImageEditView().getImageEditRecord();
        // A person and the sky must both be found before each can be selected.
        AppServerRule.await(() -> !record.getCharacters().isEmpty() && record.getSky() != null);

        // the server's person menu offers the snapshot entry too, which a person's menu has no tool for
        AppServerRule.await(() -> {
            // Waiting until the server's PERSON menu lists SAVE_STICKER ensures that its absence
            // below comes from filtering, not from a configuration still loading.
            for (com.eltator.model.imageedit.MenuEditingModel.Item item : Configs.get().getMenuEditingModel().result) {
                if ("PERSON".equals(item.code)) {
                    for (com.eltator.model.imageedit.MenuEditingModel.Item child : item.childList) {
                        if ("SAVE_STICKER".equals(child.code)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        });
        // Selecting a part switches the shown menu to that part's.
        activity.getPresenter().onPasterSelected(record.getCharacters().get(0));
        List<String> person = codes(activity);
        assertFalse(person.contains("SAVE_STICKER"));
        // beauty has no icon, so no entry
        assertEquals(java.util.Arrays.asList("FILTER", "ADJUSTING", "FBMIX", "BLUR", "COLOR", "DRAW_EDGE", "LAYER_MIXTURE",
                "PRECINCT_EDIT", "RECOMMEND", "CHANGEBG"), person);
        // The index comes from codes(), which keeps the shown order, so it points at the same
        // entry.
        assertTrue(activity.getShownMenuItems().get(person.indexOf("LAYER_MIXTURE")).isPro());

        activity.getPresenter().onPasterSelected(record.getSky());
        assertEquals(java.util.Arrays.asList("DYNAMIC_SKY", "FILTER", "ADJUSTING", "BLUR", "PRECINCT_EDIT"), codes(activity));

        // the background's layer has its own menu; a tap beside every part goes back to the whole picture's
        activity.onLayerSelected(record.getBackground());
        assertEquals(java.util.Arrays.asList("CHANGEBG", "FILTER", "ADJUSTING", "FBMIX", "BLUR", "RECOMMEND",
                "REGENERATION_PENCIL"), codes(activity));
        activity.onBackgroundClicked();
        // CUTTING is in the whole picture's menu but in none of the parts' menus checked above.
        assertTrue(codes(activity).contains("CUTTING"));
    }
}
