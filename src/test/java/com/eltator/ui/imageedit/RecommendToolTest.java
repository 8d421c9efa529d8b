/*
 * Tests the recommend tool, which lays a template over the editor's photo. It opens the tool from
 * the RECOMMEND menu entry and calls onItemSelected directly with templates fetched from the
 * server. Each pick is awaited until the op stops loading, then the record's background, its size
 * ratio, its stickers and its background pixels are read back. openTool sets the activity and view
 * fields that the assertions read afterwards. The last test primes TemplateStaticHolder before
 * opening the editor and restores it afterwards.
 */
package com.eltator.ui.imageedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.eltator.R;
import com.eltator.model.template.TemplateListItem;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.server.AppServerRule;
import com.eltator.ui.imageedit.config.Configs;
import com.eltator.ui.imageedit.cache.ImageCache;
import com.eltator.ui.imageedit.secondop.recommend.RecommendOp;
import com.eltator.ui.imageedit.secondop.view.recommend.RecommendSecondOpView;
import com.eltator.ui.imageedit.widget.ImageEditView;
import com.eltator.ui.template.TemplateSchema;
import com.eltator.ui.template.TemplateStaticHolder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/** The recommend tool: a whole template applied to the photo, kept or undone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class RecommendToolTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    private static TemplateListItem template(String code) {
        // Blocks on the first emission of the template detail call and returns the first item of
        // its result.
        return RetrofitInstance.getInstance().baseService.getTemplateDetail(code).blockingFirst().getResult().get(0);
    }

    /**
     * Set by openTool or by a test itself, then read by that test's assertions.
     */
    private ImageEditActivity activity;
    private ImageEditView view;

    private RecommendOp openTool() throws Exception {
        activity = ImageEditActivityTest.open(ImageEditActivityTest.photo());
        view = activity.getImageEditView();
        // A character is awaited before the tool opens; the menu entry is tapped through
        // ChangeBgToolTest's helper.
        AppServerRule.await(() -> !view.getImageEditRecord().getCharacters().isEmpty());
        ChangeBgToolTest.tapMenuEntry(activity, "RECOMMEND");
        return (RecommendOp) activity.getPresenter().getOpenOp();
    }

    @Test
    public void templateIsAppliedToThePhotoEachPickFromThePhotoAsOpened() throws Exception {
        RecommendOp op = openTool();
        // The background image as first loaded, compared by identity later.
        ImageCache photo = view.getImageEditRecord().getBackgroundImage();
        // The record count before any pick, used to check that confirming adds exactly one.
        int records = view.getRecordCount();
        // The tool's panel puts a RecommendSecondOpView as the content's first child.
        assertTrue(((android.view.ViewGroup) activity.getSecondOpContent()).getChildAt(0) instanceof RecommendSecondOpView);

        // a template with its own background picture (3:4)
        assertTrue(op.onItemSelected(template("pastel-wall"), 0, 0, false, false));
        AppServerRule.await(() -> !op.isLoading());
        assertNotSame(photo, view.getImageEditRecord().getBackgroundImage());
        // The ratio is checked by cross multiplication, which avoids integer division; a 300 by
        // 400 background gives 3 × 400 = 4 × 300 = 1200.
        assertEquals(3 * view.getImageEditRecord().getBgHeight(), 4 * view.getImageEditRecord().getBgWidth());
        // the next pick, with no picture of its own, starts again from the photo
        assertTrue(op.onItemSelected(template("neon-city"), 0, 0, false, false));
        AppServerRule.await(() -> !op.isLoading());
        // The same instance, not just equal pixels: the pick starts from the photo as opened, not
        // from the previous pick's background.
        assertSame(photo, view.getImageEditRecord().getBackgroundImage());
        // and lays its sticker on the picture
        assertEquals(1, view.getImageEditRecord().getStickers().size());
        assertTrue(op.onItemSelected(template("pastel-wall"), 0, 0, false, false));
        AppServerRule.await(() -> !op.isLoading());
        // Picking pastel-wall again removes the sticker that neon-city laid, since each pick
        // starts from the photo as opened.
        assertEquals(0, view.getImageEditRecord().getStickers().size());

        activity.getPresenter().confirmSecondOp();
        // Three picks followed by one confirm add a single record.
        assertEquals(records + 1, view.getRecordCount());
        // The last pick, not the first, is stored as the applied template.
        assertEquals("pastel-wall", activity.getPresenter().getEditContext().getLastApppliedTemplateCode());
        activity.findViewById(R.id.image_edit_undo).performClick();
        // Undo brings back the same photo instance.
        assertSame(photo, view.getImageEditRecord().getBackgroundImage());
    }

    @Test
    public void theRandomTilePicksATemplateOfTheMenusGroups() throws Exception {
        activity = ImageEditActivityTest.open(ImageEditActivityTest.photo());
        view = activity.getImageEditView();
        // The template list must also be loaded, because the random tile picks from it.
        AppServerRule.await(() -> !view.getImageEditRecord().getCharacters().isEmpty() && !Configs.get().getTemplateList().isEmpty());
        ChangeBgToolTest.tapMenuEntry(activity, "RECOMMEND");
        RecommendOp op = (RecommendOp) activity.getPresenter().getOpenOp();
        // The tile is awaited before it is clicked.
        AppServerRule.await(() -> activity.getSecondOpContent().findViewById(R.id.flRandom) != null);
        activity.getSecondOpContent().findViewById(R.id.flRandom).performClick();
        // Both a chosen template and a finished load are awaited before the code is read.
        AppServerRule.await(() -> op.getEditingTemplate() != null && !op.isLoading());
        assertTrue(Arrays.asList("beach-glow", "neon-city", "paper-cut", "soft-film", "clear-bg", "pastel-wall")
                .contains(op.getEditingTemplate().getTemplateCode()));
    }

    @Test
    public void templatesBlurOfTheBackgroundIsApplied() throws Exception {
        RecommendOp op = openTool();
        // Pixel (5, 31) is sampled before the pick; pixel (5, 80) is checked afterwards and must
        // be unchanged.
        int ground = view.getImageEditRecord().getBackgroundBitmap().getPixel(5, 31);
        assertTrue(op.onItemSelected(template("beach-glow"), 0, 0, false, false));
        AppServerRule.await(() -> !op.isLoading());
        // the sky's blue runs into the ground below the horizon; far from it the ground stays
        assertTrue(Color.blue(view.getImageEditRecord().getBackgroundBitmap().getPixel(5, 31)) > Color.blue(ground));
        assertEquals(ground, view.getImageEditRecord().getBackgroundBitmap().getPixel(5, 80));
    }

    @Test
    public void templateOpPicksTheTemplatesOwnRecommendation() throws Exception {
        // TemplateStaticHolder is a shared singleton, so mode 3 and the template are set before
        // the editor opens and reset to 0 and null in finally, keeping later tests on the
        // defaults.
        TemplateStaticHolder.INSTANCE.setCurrentMode(3);
        TemplateStaticHolder.INSTANCE.setTemplateListItem(template("neon-city"));
        try {
            activity = ImageEditActivityTest.open(ImageEditActivityTest.photo());
            view = activity.getImageEditView();
            AppServerRule.await(() -> !view.getImageEditRecord().getCharacters().isEmpty());
            // A schema naming neon-city and RECOMMEND is set on the edit context before the menu
            // entry is tapped.
            activity.getPresenter().getEditContext().setTemplateSchema(TemplateSchema.Companion.makeSchema("neon-city", "RECOMMEND"), true, false, null);
            ChangeBgToolTest.tapMenuEntry(activity, "RECOMMEND");
            RecommendOp op = (RecommendOp) activity.getPresenter().getOpenOp();
            // The op picks its template when it opens; no onItemSelected call is made here.
            AppServerRule.await(() -> op.getEditingTemplate() != null && !op.isLoading());
            assertEquals("neon-city", op.getEditingTemplate().getTemplateCode());
            // neon-city lays one sticker on the picture, as in the first test.
            assertEquals(1, view.getImageEditRecord().getStickers().size());
        } finally {
            TemplateStaticHolder.INSTANCE.setCurrentMode(0);
            TemplateStaticHolder.INSTANCE.setTemplateListItem(null);
        }
    }
}
