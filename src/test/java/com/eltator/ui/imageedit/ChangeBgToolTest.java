/*
 * Robolectric tests that open the image editor on the shared test photo, open the
 * change-background tool from the whole-picture menu, and check each way a background gets picked
 * and kept or dropped. The ways covered are a server template, transparent, a failed download, a
 * search result, an album photo, a video, the random tile, and a template opened in template mode.
 * Setup waits for person detection and for the loaded template list, and keeps the starting
 * background object so undo and cancel can be checked by identity. The static helpers tap the
 * menu, open the tool and pick in its panel, then wait on the record or the op rather than on a
 * fixed delay. After each test, every non-final static String of StorageUtil is reset to null.
 */
package com.eltator.ui.imageedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.eltator.R;
import com.google.gson.Gson;
import com.eltator.model.MaterialItem;
import com.eltator.model.template.ChangeBgLayerConfig;
import com.eltator.model.template.GsonInstance;
import com.eltator.model.template.TemplateListItem;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.server.AppServerRule;
import com.eltator.ui.imageedit.cache.ImageCache;
import com.eltator.ui.imageedit.config.Configs;
import com.eltator.ui.imageedit.favorite.ChangeBgFavoriteManager;
import com.eltator.ui.imageedit.secondop.changebg.ChangeBgOp;
import com.eltator.ui.imageedit.secondop.fusion.FusionState;
import com.eltator.ui.imageedit.secondop.fusion.pop.FusionSettingPopupWindow;
import com.eltator.ui.imageedit.secondop.view.bg.ChangeBgSecondOpView;
import com.eltator.ui.imageedit.widget.ImageEditView;
import com.eltator.ui.template.TemplateSchema;
import com.eltator.ui.template.TemplateStaticHolder;
import com.telmetor.baseframework.utils.StorageUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The change-background tool opened on the background: each way of picking a background, kept or undone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ChangeBgToolTest {

    /**
     * Each test's requests go to this rule's server, and the steps below are gated on conditions
     * passed to its await.
     */
    @Rule
    public final AppServerRule server = new AppServerRule();

    private ImageEditActivity activity;
    private ImageEditView view;
    /**
     * The background image as it stood at setup, before any tool ran; undo and cancel are checked
     * with assertSame against it, so it must stay this very object.
     */
    private ImageCache photo;

    @Before
    public void openEditor() throws Exception {
        // Mode 0 is set before opening; the template-mode tests switch to 1 and set 0 back in
        // their finally blocks.
        TemplateStaticHolder.INSTANCE.setCurrentMode(0);
        activity = ImageEditActivityTest.open(ImageEditActivityTest.photo());
        view = activity.getImageEditView();
        // Two things load asynchronously: the detected people and the template list that
        // template() searches. Only BG_LAKE is waited for, so the other codes are taken to arrive
        // in the same list.
        AppServerRule.await(() -> !view.getImageEditRecord().getCharacters().isEmpty() && template("BG_LAKE") != null);
        photo = view.getImageEditRecord().getBackgroundImage();
    }

    @After
    public void forgetStorageFolders() throws IllegalAccessException {
        // Reflection reaches private fields too, so setAccessible is needed before set; the null
        // receiver works because only static fields are touched.
        for (java.lang.reflect.Field field : StorageUtil.class.getDeclaredFields()) {
            // Final fields are skipped because setting a static final field by reflection throws
            // IllegalAccessException.
            if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getType() == String.class
                    && !java.lang.reflect.Modifier.isFinal(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }

    /**
     * Linear search of the configured template list: returns the first item with the code, or null
     * when it is absent or the list has not loaded yet.
     */
    public static TemplateListItem template(String code) {
        for (TemplateListItem item : Configs.get().getTemplateList()) {
            if (code.equals(item.getTemplateCode())) {
                return item;
            }
        }
        return null;
    }

    /** Taps the whole picture's menu entry (CHANGEBG or RECOMMEND), as the editor's user does. */
    static void tapMenuEntry(ImageEditActivity activity, String code) {
        // Stays -1 when no shown entry has the code; if codes repeat, the last match wins.
        int position = -1;
        for (int i = 0; i < activity.getShownMenuItems().size(); i++) {
            if (code.equals(activity.getShownMenuItems().get(i).getCode())) {
                position = i;
            }
        }
        RecyclerView menu = activity.findViewById(R.id.image_edit_first_menu);
        // findViewByPosition returns only rows that are laid out, so the entry must be on screen;
        // with position -1 it returns null and performClick throws.
        menu.getLayoutManager().findViewByPosition(position).performClick();
    }

    private ChangeBgOp openTool() throws Exception {
        return openTool(activity);
    }

    /** Opens the tool from an open editor's menu entry; on open it picks transparent. */
    public static ChangeBgOp openTool(ImageEditActivity activity) throws Exception {
        tapMenuEntry(activity, "CHANGEBG");
        // Opening the tool picks transparent, so this wait marks that the tool is open and has
        // applied its first pick.
        AppServerRule.await(() -> activity.getImageEditView().getImageEditRecord().hasTransparentBg());
        // The cast holds only while the op the presenter has open is the change-background one.
        return (ChangeBgOp) activity.getPresenter().getOpenOp();
    }

    /** Picks a background in the open tool's panel, where one of its groups lists it (as the panel picks a template's); waits till it is laid. */
    public static void pickInPanel(ImageEditActivity activity, String code) throws Exception {
        // The op is taken before selecting, so the wait below watches this same op.
        ChangeBgOp op = (ChangeBgOp) activity.getPresenter().getOpenOp();
        ((ChangeBgSecondOpView) ((ViewGroup) activity.getSecondOpContent()).getChildAt(0)).selectByTemplateCode(code);
        // The ternary keeps the check null-safe while no template is being edited; both the code
        // match and the end of loading are required, so the background is laid and not just
        // chosen.
        AppServerRule.await(() -> code.equals(op.getEditingTemplate() == null ? null : op.getEditingTemplate().getTemplateCode()) && !op.isLoading());
    }

    /**
     * Reads pixel (2, 2) of the background bitmap rather than the composed picture, so the person
     * drawn over it cannot change the result.
     */
    private int backgroundColor() {
        return view.getImageEditRecord().getBackgroundBitmap().getPixel(2, 2);
    }

    @Test
    public void templateBackgroundReplacesThePictureAndUndoBringsThePhotoBack() throws Exception {
        // The count before the tool opens; confirming must add exactly one record.
        int records = view.getRecordCount();
        ChangeBgOp op = openTool();
        assertTrue(op.onItemSelected(template("BG_LAKE"), 0, 0, false, false));
        AppServerRule.await(() -> !view.getImageEditRecord().hasTransparentBg());
        assertEquals(Color.parseColor("#3B7DD8"), backgroundColor());
        // the canvas takes the background's shape (3:4), and the person keeps its place on it
        assertEquals(3 * view.getImageEditRecord().getBgHeight(), 4 * view.getImageEditRecord().getBgWidth());

        activity.getPresenter().confirmSecondOp();
        assertEquals(records + 1, view.getRecordCount());
        assertEquals("BG_LAKE", activity.getPresenter().getEditContext().getLastApppliedTemplateCode());
        // Undo through the toolbar button, as a user does, reverts the whole confirmed change.
        activity.findViewById(R.id.image_edit_undo).performClick();
        assertSame(photo, view.getImageEditRecord().getBackgroundImage());
        // 120 is the photo's own width, so the canvas shape is back too.
        assertEquals(120, view.getImageEditRecord().getBgWidth());
    }

    @Test
    public void transparentBackgroundIsKeptAsAProPick() throws Exception {
        openTool();
        // Confirming right after opening keeps the transparent pick the tool made on open.
        activity.getPresenter().confirmSecondOp();
        assertTrue(view.getImageEditRecord().hasTransparentBg());
        assertTrue(view.getImageEditRecord().hasProItem());
        assertEquals("transparentBg", activity.getPresenter().getEditContext().getLastApppliedVariousCode());
    }

    @Test
    public void cancelLeavesThePhoto() throws Exception {
        ChangeBgOp op = openTool();
        // The return value is not checked here; only the cancel is under test.
        op.onItemSelected(template("BG_FOREST"), 0, 0, false, false);
        AppServerRule.await(() -> !view.getImageEditRecord().hasTransparentBg());
        activity.findViewById(R.id.image_edit_second_cancel).performClick();
        assertSame(photo, view.getImageEditRecord().getBackgroundImage());
    }

    @Test
    public void backgroundThatCannotBeDownloadedLeavesThePictureAndSaysSo() throws Exception {
        ChangeBgOp op = openTool();
        Gson gson = GsonInstance.INSTANCE.getRetrofitGson();
        // A JSON round trip through the app's Gson builds a separate copy, so pointing its layer
        // at a missing file leaves the shared template in Configs untouched for later lookups.
        TemplateListItem gone = gson.fromJson(gson.toJson(template("BG_LAKE")), TemplateListItem.class);
        ((ChangeBgLayerConfig) gone.getConfig().getLayerConfig().get(0)).setUrl(server.server().url() + "files/no_such_background.png");
        // The pick is still accepted; the failure shows up later, as the toast.
        assertTrue(op.onItemSelected(gone, 0, 0, false, false));
        AppServerRule.await(() -> activity.getString(R.string.down_bg_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(view.getImageEditRecord().hasTransparentBg());
        // The failed download must also end loading, or the tool would stay busy.
        assertFalse(op.isLoading());
    }

    @Test
    public void fusionSwitchOfThePanelIsKeptAndItsSettingsOpen() throws Exception {
        ChangeBgOp op = openTool();
        op.onItemSelected(template("BG_LAKE"), 0, 0, false, false);
        AppServerRule.await(() -> !view.getImageEditRecord().hasTransparentBg());
        View panel = activity.getSecondOpContent();
        android.widget.CompoundButton fusion = panel.findViewById(R.id.swFusion);
        // The switch starts in whatever state FusionState holds, so the test reads it instead of
        // assuming one.
        boolean on = FusionState.get().isOn();
        assertEquals(on, fusion.isChecked());
        fusion.performClick();
        assertEquals(!on, FusionState.get().isOn());
        // The stored preference's default is the old value, so the assertion passes only if the
        // flipped value was actually written.
        assertEquals(!on, com.telmetor.baseframework.utils.SharedPrefUtil.getInstance(activity).getBool("PKEY_FUSION_STATE", on));
        // The second click restores the starting state so tests after this one see the same
        // switch.
        fusion.performClick();
        panel.findViewById(R.id.flFusionSetting).performClick();
        // The settings tap must show a popup of the fusion settings type, found through
        // Robolectric's shadow application.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof FusionSettingPopupWindow);
    }

    @Test
    public void favouriteBackgroundIsKeptThenDeleted() throws Exception {
        ChangeBgOp op = openTool();
        op.onAddToFav(template("BG_STREET"));
        // The exact count of 1 takes the favourite list to be empty when the test starts.
        AppServerRule.await(() -> ChangeBgFavoriteManager.getInstance().getListByUid().size() == 1);
        assertEquals("BG_STREET", ChangeBgFavoriteManager.getInstance().getListByUid().get(0).getTemplateCode());
        op.onDeleteListener(template("BG_STREET"));
        AppServerRule.await(() -> ChangeBgFavoriteManager.getInstance().getListByUid().isEmpty());
    }

    @Test
    public void keywordSearchFindsMaterialsAndOneBecomesTheBackground() throws Exception {
        ChangeBgOp op = openTool();
        RecyclerView results = activity.getSecondOpContent().findViewById(R.id.rvSearch);
        // Starts the panel's keyword search; the results show up in rvSearch asynchronously.
        op.onRequestData("forest");
        AppServerRule.await(() -> results.getAdapter().getItemCount() > 0);
        // Fetches the same query straight from the service so the test picks the item the server
        // returns first.
        MaterialItem forest = RetrofitInstance.getInstance().baseService.searchMaterial("forest", 1, 30)
                .blockingFirst().getResult().getResultList().get(0);
        assertTrue(op.onItemSelected(forest, 0, 0, true, false));
        AppServerRule.await(() -> !view.getImageEditRecord().hasTransparentBg());
        assertEquals(Color.parseColor("#2f8f46"), backgroundColor());
        // The op keeps the id of the picked material.
        assertEquals(forest.getMaterialId(), op.getMaterialId());
    }

    @Test
    public void photoPickedInTheAlbumBecomesTheBackground() throws Exception {
        ChangeBgOp op = openTool();
        op.onAddAlbumClick();
        // Robolectric records the started intent instead of launching the album.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(pick.getBooleanExtra("IKEY_GET_IMAGE", false));
        Bitmap picked = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.MAGENTA);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the magenta read back later is exact.
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Hands the album's result back with the file path, as the album would.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("IMG_PATH", file.getPath()));
        AppServerRule.await(() -> !view.getImageEditRecord().hasTransparentBg());
        assertEquals(Color.MAGENTA, backgroundColor());
    }

    @Test
    public void videoBackgroundIsDownloadedAndShownByItsFirstFrame() throws Exception {
        ChangeBgOp op = openTool();
        // the device's decoder: the downloaded video's first frame
        Bitmap frame = Bitmap.createBitmap(36, 64, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.CYAN);
        // The shadow decoder looks frames up by path, so the frame is registered under the very
        // path the op downloads to, and before the pick.
        ShadowMediaMetadataRetriever.addFrame(ChangeBgOp.genResouceFilePath(activity, "BG_WAVES"), 0, frame);
        pickInPanel(activity, "BG_WAVES");
        assertTrue(view.getImageEditRecord().isBgVideo());
        assertTrue(new File(ChangeBgOp.genResouceFilePath(activity, "BG_WAVES")).exists());
        // 36 is the registered frame's width: the canvas takes the video frame's size.
        assertEquals(36, view.getImageEditRecord().getBgWidth());
        activity.getPresenter().confirmSecondOp();
        assertTrue(view.getImageEditRecord().isBgVideo());
        // After confirming, the background still draws from the video's first frame.
        assertEquals(Color.CYAN, view.getImageEditRecord().getBackground().getBackgroundBitmapOrVideoFrame().getPixel(1, 1));
    }

    @Test
    public void randomTilePicksABackgroundOfTheMenu() throws Exception {
        openTool();
        // the device's decoder, should the pick be the video background
        ShadowMediaMetadataRetriever.addFrame(ChangeBgOp.genResouceFilePath(activity, "BG_WAVES"), 0,
                Bitmap.createBitmap(36, 64, Bitmap.Config.ARGB_8888));
        // Depth-first search of the panel; it returns the first view with the id, the root
        // included.
        View random = find(activity.getSecondOpContent(), R.id.flRandom);
        assertNotNull(random);
        random.performClick();
        AppServerRule.await(() -> !view.getImageEditRecord().hasTransparentBg());
        assertFalse(view.getImageEditRecord().hasTransparentBg());
    }

    @Test
    public void templateOpAppliesTheTemplatesOwnBackgroundFirst() throws Exception {
        // The template's details, fetched straight from the test server.
        TemplateListItem pastel = RetrofitInstance.getInstance().baseService.getTemplateDetail("pastel-wall").blockingFirst().getResult().get(0);
        // Mode 1 with a held template and category, and a schema naming CHANGEBG, make the tool
        // apply that template's own background when it opens.
        TemplateStaticHolder.INSTANCE.setCurrentMode(1);
        TemplateStaticHolder.INSTANCE.setTemplateListItem(pastel);
        TemplateStaticHolder.INSTANCE.setTemplateCategoryCode("G_SCENERY");
        activity.getPresenter().getEditContext().setTemplateSchema(TemplateSchema.Companion.makeSchema("pastel-wall", "CHANGEBG"), true, false, null);
        try {
            tapMenuEntry(activity, "CHANGEBG");
            // 120 is the photo's width, so a change of width marks that the template's background
            // has been laid.
            AppServerRule.await(() -> view.getImageEditRecord().getBgWidth() != 120 && !activity.getPresenter().getOpenOp().isLoading());
            // the template's background picture (3:4), not the photo's
            assertEquals(3 * view.getImageEditRecord().getBgHeight(), 4 * view.getImageEditRecord().getBgWidth());
            assertEquals("pastel-wall", ((ChangeBgOp) activity.getPresenter().getOpenOp()).getEditingTemplate().getTemplateCode());
        } finally {
            // TemplateStaticHolder is static and outlives the test, so mode and template are reset
            // even when an assertion fails.
            TemplateStaticHolder.INSTANCE.setCurrentMode(0);
            TemplateStaticHolder.INSTANCE.setTemplateListItem(null);
        }
    }

    @Test
    public void templateOpWhoseTemplateHasNoLayersStopsLoading() throws Exception {
        TemplateListItem pastel = RetrofitInstance.getInstance().baseService.getTemplateDetail("pastel-wall").blockingFirst().getResult().get(0);
        // A template with no config has no layers to lay.
        pastel.setConfig(null);
        TemplateStaticHolder.INSTANCE.setCurrentMode(1);
        TemplateStaticHolder.INSTANCE.setTemplateListItem(pastel);
        TemplateStaticHolder.INSTANCE.setTemplateCategoryCode("G_SCENERY");
        activity.getPresenter().getEditContext().setTemplateSchema(TemplateSchema.Companion.makeSchema("pastel-wall", "CHANGEBG"), true, false, null);
        try {
            tapMenuEntry(activity, "CHANGEBG");
            ChangeBgOp op = (ChangeBgOp) activity.getPresenter().getOpenOp();
            // This wait is the test's only check: loading must end although nothing could be laid.
            AppServerRule.await(() -> op.getEditingTemplate() != null && !op.isLoading());
        } finally {
            TemplateStaticHolder.INSTANCE.setCurrentMode(0);
            TemplateStaticHolder.INSTANCE.setTemplateListItem(null);
        }
    }

    /**
     * Returns null when no view in the tree has the id.
     */
    private static View find(View root, int id) {
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
