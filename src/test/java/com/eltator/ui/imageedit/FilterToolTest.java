/*
 * Drives the editor's filter tools end to end under Robolectric, with the server supplied by
 * AppServerRule. Before each test, openEditor opens the editor on the shared test photo and waits
 * until a person has been cut out and the filter list holds F_WARM. Each test then opens a tool
 * through the presenter's openSecondOp and reads the op back with getOpenOp. Filters are fetched
 * by id through filter(). Results are checked on the edit record's background and people, on its
 * record count, and on the favourite manager's list. After each test, forgetStorageFolders clears
 * StorageUtil's static folder strings.
 */
package com.eltator.ui.imageedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.eltator.model.imageedit.ResourcesModel;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.server.AppServerRule;
import com.eltator.ui.imageedit.cache.ImageCache;
import com.eltator.ui.imageedit.config.Configs;
import com.eltator.ui.imageedit.favorite.FilterFavoriteManager;
import com.eltator.ui.imageedit.secondop.filter.BgFilterOp;
import com.eltator.ui.imageedit.secondop.filter.GlobalFilterOp;
import com.eltator.ui.imageedit.secondop.view.filter.FilterSecondOpNormalView;
import com.eltator.ui.imageedit.widget.ImageEditView;
import com.eltator.ui.mine.AccountTestSupport;
import com.telmetor.baseframework.utils.StorageUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The filter tool opened on the background: a downloaded filter applied and kept, favourites kept. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class FilterToolTest {

    /**
     * Supplies the server these tests talk to; its static await holds a test until the given
     * condition turns true.
     */
    @Rule
    public final AppServerRule server = new AppServerRule();

    /**
     * Both fields are set afresh by openEditor before each test.
     */
    private ImageEditActivity activity;
    private ImageEditView view;

    /** As the app's start does: storage folders and the editor's menus and filters. */
    @Before
    public void openEditor() throws Exception {
        // photo() is the 120x90 picture of sky, grey ground and a red figure; open hands it to the
        // activity by key, as the picker would.
        activity = ImageEditActivityTest.open(ImageEditActivityTest.photo());
        view = activity.getImageEditView();
        // The cut-out person and the filter resources both arrive in the background. Until they
        // do, tests would find no character, and filter() would return null.
        AppServerRule.await(() -> !view.getImageEditRecord().getCharacters().isEmpty()
                && filter("F_WARM") != null);
    }

    /** Leaves no folder of this test's start in StorageUtil's statics for the tests after it. */
    @org.junit.After
    public void forgetStorageFolders() throws IllegalAccessException {
        // getDeclaredFields reaches private fields too, so the folder statics are found whatever
        // their access.
        for (java.lang.reflect.Field field : StorageUtil.class.getDeclaredFields()) {
            // Only static, non-final String fields are cleared; finals can't be set this way, and
            // fields of other types are left alone.
            if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getType() == String.class
                    && !java.lang.reflect.Modifier.isFinal(field.getModifiers())) {
                // Needed for private fields; without it, set throws IllegalAccessException.
                field.setAccessible(true);
                // A null receiver is what Field.set takes for a static field.
                field.set(null, null);
            }
        }
    }

    /**
     * Looks up a filter by its resource id in the configs' resource model; openEditor waits for
     * this to stop returning null.
     */
    private static ResourcesModel.ResourceItem filter(String rid) {
        return Configs.get().getResourcesModel().getItemFromId(rid);
    }

    /**
     * Opens the background filter tool; the presenter calls the factory with its own context, edit
     * view and controller.
     */
    private BgFilterOp openFilterTool() {
        activity.getPresenter().openSecondOp((context, imageEditView, controller) ->
                new BgFilterOp(activity, context, "Filter", imageEditView, controller));
        // Read right after openSecondOp, so opening must make the op current at once.
        return (BgFilterOp) activity.getPresenter().getOpenOp();
    }

    @Test
    public void filterPanelAppliesDownloadedFilterToBackground() throws Exception {
        // Kept by reference, because the checks below compare identity to tell a new image from
        // the old one.
        ImageCache original = view.getImageEditRecord().getBackgroundImage();
        int records = view.getRecordCount();
        BgFilterOp op = openFilterTool();
        assertTrue(((android.view.ViewGroup) activity.getSecondOpContent()).getChildAt(0) instanceof FilterSecondOpNormalView);

        assertTrue(op.onItemSelected(filter("F_WARM"), 0, 0, false, false));
        // The filter is rendered in the background, so the test waits for the background image to
        // be replaced.
        AppServerRule.await(() -> view.getImageEditRecord().getBackgroundImage() != original);
        assertTrue(op.isChanged());
        // Filtering keeps the picture's width.
        assertEquals(original.getWidth(), view.getImageEditRecord().getBackgroundImage().getWidth());

        // Confirming adds exactly one record on top of the count taken before the tool opened.
        activity.getPresenter().confirmSecondOp();
        assertEquals(records + 1, view.getRecordCount());
        assertNotSame(original, view.getImageEditRecord().getBackgroundImage());
        // Undo must give back the original cache object itself, not an equal copy.
        activity.findViewById(com.eltator.R.id.image_edit_undo).performClick();
        assertSame(original, view.getImageEditRecord().getBackgroundImage());
    }

    @Test
    public void wholePictureFilterReachesBackgroundAndPeople() throws Exception {
        // The whole-picture op must replace both the background and the first person's content, so
        // both are kept for identity checks.
        ImageCache background = view.getImageEditRecord().getBackgroundImage();
        ImageCache person = view.getImageEditRecord().getCharacters().get(0).getContentCache();
        activity.getPresenter().openSecondOp((context, imageEditView, controller) ->
                new GlobalFilterOp(activity, context, "Filter", imageEditView, controller));
        GlobalFilterOp op = (GlobalFilterOp) activity.getPresenter().getOpenOp();
        assertTrue(op.onItemSelected(filter("F_MONO"), 0, 0, false, false));
        // Waits until both images have been replaced.
        AppServerRule.await(() -> view.getImageEditRecord().getBackgroundImage() != background
                && view.getImageEditRecord().getCharacters().get(0).getContentCache() != person);
        // Confirmed through the on-screen button; the person's new content stays afterwards.
        activity.findViewById(com.eltator.R.id.image_edit_second_confirm).performClick();
        assertNotSame(person, view.getImageEditRecord().getCharacters().get(0).getContentCache());
    }

    @Test
    public void styleRenderedByServerIsAppliedThenStrengthened() throws Exception {
        ImageCache original = view.getImageEditRecord().getBackgroundImage();
        BgFilterOp op = openFilterTool();
        assertTrue(op.onItemSelected(filter("S_POSTER"), 0, 0, false, false));
        AppServerRule.await(() -> view.getImageEditRecord().getBackgroundImage() != original);
        // the ground (120, 120, 110) in four shades a channel
        int ground = view.getImageEditRecord().getBackgroundImage().getImageBitmap().getPixel(5, 60);
        assertEquals(85, android.graphics.Color.red(ground));
        assertEquals(85, android.graphics.Color.blue(ground));

        // the picked style again opens its effect level; the second strength renders it again
        assertTrue(op.onItemSelected(filter("S_POSTER"), 0, 0, false, false));
        // The panel is kept so that later steps can watch its children change.
        android.view.ViewGroup panel = (android.view.ViewGroup) activity.getSecondOpContent();
        // The effect-level buttons appear only after the reselect, so the test waits for
        // render_level_2 before clicking it.
        AppServerRule.await(() -> panel.findViewById(com.eltator.R.id.render_level_2) != null);
        panel.findViewById(com.eltator.R.id.render_level_2).performClick();
        // The second strength is rendered anew, so the test waits for the new red value instead of
        // asserting at once.
        AppServerRule.await(() -> android.graphics.Color.red(view.getImageEditRecord().getBackgroundImage().getImageBitmap().getPixel(5, 60)) == 127);

        // cancelling the effect level drops its strength but keeps the style
        int records = view.getRecordCount();
        // Records were counted after the first render, so the renders made inside the tool add
        // none.
        activity.findViewById(com.eltator.R.id.image_edit_second_cancel).performClick();
        // Asserted without waiting, so cancel must put the first render back synchronously.
        assertEquals(85, android.graphics.Color.red(view.getImageEditRecord().getBackgroundImage().getImageBitmap().getPixel(5, 60)));
        // Only the panel's return to its single normal view is waited on.
        AppServerRule.await(() -> panel.getChildAt(0) instanceof FilterSecondOpNormalView && panel.getChildCount() == 1);

        // a second refine takes its strength, and the tool confirms it
        assertTrue(op.onItemSelected(filter("S_POSTER"), 0, 0, false, false));
        AppServerRule.await(() -> panel.findViewById(com.eltator.R.id.render_level_2) != null);
        panel.findViewById(com.eltator.R.id.render_level_2).performClick();
        AppServerRule.await(() -> android.graphics.Color.red(view.getImageEditRecord().getBackgroundImage().getImageBitmap().getPixel(5, 60)) == 127);
        // This first confirm only closes the effect level and leaves the normal filter panel.
        activity.findViewById(com.eltator.R.id.image_edit_second_confirm).performClick();
        AppServerRule.await(() -> panel.getChildAt(0) instanceof FilterSecondOpNormalView && panel.getChildCount() == 1);
        // The second confirm closes the tool and adds the one record.
        activity.findViewById(com.eltator.R.id.image_edit_second_confirm).performClick();
        assertEquals(records + 1, view.getRecordCount());
        assertEquals(127, android.graphics.Color.red(view.getImageEditRecord().getBackgroundImage().getImageBitmap().getPixel(5, 60)));
    }

    @Test
    public void removedFilterIsNotApplied() throws Exception {
        ImageCache original = view.getImageEditRecord().getBackgroundImage();
        BgFilterOp op = openFilterTool();
        // The item the resource list returns is marked removed, then offered to the op.
        ResourcesModel.ResourceItem removed = filter("F_COOL");
        removed.removed = 1;
        // A removed filter is refused: the call returns false, and nothing is rendered or marked
        // changed.
        assertFalse(op.onItemSelected(removed, 0, 0, false, true));
        assertFalse(op.isChanged());
        assertSame(original, view.getImageEditRecord().getBackgroundImage());
    }

    @Test
    public void favouriteFilterIsKeptAndReportedOnceSignedIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        BgFilterOp op = openFilterTool();
        op.onAddToFav(filter("F_MONO"));
        // Saving a favourite happens in the background; the current user's list must reach exactly
        // one entry.
        AppServerRule.await(() -> FilterFavoriteManager.getInstance().getListByUid().size() == 1);
        assertEquals("F_MONO", FilterFavoriteManager.getInstance().getListByUid().get(0).rid);
        // a second add of the same filter is refused
        op.onAddToFav(filter("F_MONO"));
        // A refused duplicate leaves nothing to wait for, so a fixed pause gives any stray second
        // add time to land before the count is checked.
        Thread.sleep(200);
        assertEquals(1, FilterFavoriteManager.getInstance().getListByUid().size());

        // signed in, a new favourite reaches the server's list
        AccountTestSupport.signIn(app, "13800000001", "secret123");
        // Added after sign-in, unlike F_MONO.
        op.onAddToFav(filter("F_WARM"));
        // Waits until the manager marks F_WARM as reported.
        AppServerRule.await(() -> FilterFavoriteManager.getInstance().isReported(filter("F_WARM")));
        // Reads the server's favourite list directly through the app's Retrofit service, blocking
        // for its first result.
        ResourcesModel onServer = RetrofitInstance.getInstance().baseService.getFilterCollect().blockingFirst();
        // Only F_WARM is there: F_MONO, saved before sign-in, had not reached the server.
        assertEquals(1, onServer.result.size());
        assertEquals("F_WARM", onServer.result.get(0).rid);
    }
}
