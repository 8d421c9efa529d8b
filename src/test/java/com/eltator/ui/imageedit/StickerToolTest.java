/*
 * Tests the sticker tool through StickerOp against AppServerRule's server. Panel stickers are laid
 * on the edit record and undone, and the record holds at most ten animated stickers. Favourites
 * are stored in VersaDatabase and shown first in the panel, a user's own local sticker is uploaded
 * and fetched back, and a search result is placed on the picture. The helper open waits for the
 * sticker configuration before it taps the "+" menu entry. The helper weather reads items from a
 * fresh StickerMenuFetcher, so both helpers need a started activity. Most results arrive
 * asynchronously and are polled with AppServerRule.await.
 */
package com.eltator.ui.imageedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.eltator.R;
import com.eltator.backup.VersaDatabase;
import com.eltator.model.StickerSearchItem;
import com.eltator.oss.OssInstance;
import com.eltator.ui.imageedit.secondop.sticker.StickerManager;
import com.eltator.ui.imageedit.secondop.sticker.StickerTask;
import com.eltator.ui.imageedit.secondop.sticker.UploadStickerTask;
import com.eltator.ui.imageedit.secondop.sticker.listener.OnStickerUploadFinishListener;
import com.eltator.ui.mine.AccountTestSupport;
import com.eltator.ui.mine.LoginState;
import com.eltator.server.AppServerRule;
import com.eltator.ui.imageedit.cache.StickerDefault;
import com.eltator.ui.imageedit.config.Configs;
import com.eltator.ui.imageedit.secondop.sticker.StickerMenuFetcher;
import com.eltator.ui.imageedit.secondop.sticker.StickerOp;
import com.eltator.ui.imageedit.secondop.sticker.StickerSearchLoaderWrapper;
import com.eltator.ui.imageedit.secondop.sticker.model.StickerItemDefault;
import com.eltator.ui.imageedit.secondop.view.base.ColumnDisplay;
import com.eltator.ui.imageedit.secondop.view.recommend.SearchPageObserverInterface;
import com.eltator.ui.imageedit.secondop.view.recommend.SearchPageStatus;
import com.eltator.ui.imageedit.widget.ImageEditView;

import org.jetbrains.annotations.NotNull;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The sticker tool: a sticker of the panel laid on the picture and undone; favourites; search. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StickerToolTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    /**
     * Waits until Configs holds a sticker model result, taps the ll_sticker entry of the "+" menu,
     * and casts the presenter's open op. The cast throws ClassCastException if any other op was
     * opened.
     */
    private StickerOp open(ImageEditActivity activity) throws Exception {
        AppServerRule.await(() -> Configs.get().getStickerModel().result != null);
        // the sticker entry of the "+" menu
        ImageEditActivityTest.plus(activity, R.id.ll_sticker);
        return (StickerOp) activity.getPresenter().getOpenOp();
    }

    /** A sticker of the panel's first group (0 the sun, yellow; 2 the rain, animated). */
    private static StickerItemDefault weather(ImageEditActivity activity, int index) {
        // The panel's fetched list is indexed directly: entry 3 is cast to ColumnDisplay, and its
        // display item at `index` is cast to StickerItemDefault, so a reordered panel makes these
        // casts fail.
        ColumnDisplay group = (ColumnDisplay) new StickerMenuFetcher(activity).fetch().get(3);
        return (StickerItemDefault) group.getDisplayItems().get(index).getItem();
    }

    @Test
    public void stickerIsLaidOnThePictureAndUndone() throws Exception {
        ImageEditActivity activity = ImageEditActivityTest.open(ImageEditActivityTest.photo());
        ImageEditView view = activity.getImageEditView();
        StickerOp op = open(activity);
        StickerItemDefault sun = weather(activity, 0);
        assertEquals("Sun", sun.getName());

        // Selection adds the sticker to the record asynchronously, hence the wait for exactly one
        // sticker.
        op.onItemSelected(sun, 0, 0, false, false);
        AppServerRule.await(() -> view.getImageEditRecord().getStickers().size() == 1);
        StickerDefault sticker = view.getImageEditRecord().getStickers().get(0);
        // The centre pixel (60,60) of the sticker's own bitmap must be this exact colour.
        assertEquals(Color.rgb(0xFF, 0xC1, 0x07), sticker.getContentBitmap().getPixel(60, 60));
        // half as tall as the 120x90 picture, in its middle
        float[] centre = {60, 60};
        // The bitmap point (60,60) mapped through the position matrix must land on (60,45), the
        // centre of the 120x90 picture. The sticker's width times the matrix scale (mapRadius of
        // 1) must come to 45, half the picture's height of 90.
        sticker.getPositionMatrix().mapPoints(centre);
        assertEquals(60f, centre[0], 0.5f);
        assertEquals(45f, centre[1], 0.5f);
        assertEquals(45f, sticker.getWidth() * sticker.getPositionMatrix().mapRadius(1f), 0.5f);
        assertTrue(op.isChanged());
        // A second selection, this time the animated rain sticker, becomes the record's second
        // sticker.
        op.onItemSelected(weather(activity, 2), 0, 2, false, false);
        AppServerRule.await(() -> view.getImageEditRecord().getStickers().size() == 2);
        assertTrue(view.getImageEditRecord().getStickers().get(1).isDynamic());
        // ten animated stickers at most
        for (int i = 0; i < 9; i++) {
            // Nine copies plus the selected one make ten animated stickers. With the sun, the
            // record holds 11 stickers, so the next animated selection is refused with the toast
            // and the count stays 11.
            view.getImageEditRecord().copySticker(view.getImageEditRecord().getStickers().get(1));
        }
        op.onItemSelected(weather(activity, 2), 0, 2, false, false);
        AppServerRule.await(() -> activity.getString(R.string.dynamic_sticker_too_much).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(11, view.getImageEditRecord().getStickers().size());

        // Confirm keeps all 11 stickers, and one undo removes all of them, so the tool's additions
        // form a single undo step.
        activity.findViewById(R.id.image_edit_second_confirm).performClick();
        assertEquals(11, view.getImageEditRecord().getStickers().size());
        activity.findViewById(R.id.image_edit_undo).performClick();
        assertTrue(view.getImageEditRecord().getStickers().isEmpty());
    }

    @Test
    public void favouriteIsKeptFirstInThePanelAndRemoved() throws Exception {
        ImageEditActivity activity = ImageEditActivityTest.open(ImageEditActivityTest.photo());
        StickerOp op = open(activity);
        StickerItemDefault sun = weather(activity, 0);
        op.onAddToFav(sun);
        // Adding a favourite writes its database row asynchronously. The test waits for the row,
        // then checks the liked flag and that a fresh fetch shows it as the first item of the
        // favourites column (entry 1).
        AppServerRule.await(() -> VersaDatabase.getInstance().stickerDao().findStickerByCode(sun.getCode()) != null);
        assertTrue(VersaDatabase.getInstance().stickerDao().findStickerByCode(sun.getCode()).isLiked());
        assertEquals(sun.getCode(), ((StickerItemDefault) ((com.eltator.ui.imageedit.secondop.view.base.ColumnFav)
                new StickerMenuFetcher(activity).fetch().get(1)).getFavItems().get(0).getItem()).getCode());

        // a second time it is refused
        op.onAddToFav(sun);
        assertEquals(activity.getString(R.string.already_has_sticker), ShadowToast.getTextOfLatestToast());

        // Deleting keeps the row but clears its liked flag; the poll reads that flag from the
        // found row.
        op.onDeleteListener(sun);
        AppServerRule.await(() -> !VersaDatabase.getInstance().stickerDao().findStickerByCode(sun.getCode()).isLiked());
    }

    @Test
    public void ownStickersAreUploadedAndComeBackFromTheServer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Clears the OssInstance singleton by reflection, so the next getInstance builds a new
        // instance for the account signed in below instead of reusing one from an earlier test.
        ReflectionHelpers.setStaticField(OssInstance.class, "sInstance", null);
        AccountTestSupport.signIn(app, "13800000001", "secret123");
        // the storage sign-in the home screen makes at start
        OssInstance.getInstance(app).initAuth(null);
        AppServerRule.await(() -> OssInstance.getInstance(app).isOssValid());
        // A 20x20 ARGB_8888 bitmap is fully transparent when created, and it is written as a PNG
        // to act as the sticker's file on disk.
        File file = new File(app.getCacheDir(), "own.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A row marked as the user's own, liked, in STATE_LOCAL and backed by that file is what
        // hasUnUploadeSticker counts as waiting for upload.
        StickerItemDefault own = new StickerItemDefault();
        own.setCode("own1");
        own.setMine(true);
        own.setLiked(true);
        own.setStates(StickerManager.STATE_LOCAL);
        own.setStickerDiskCache(file);
        VersaDatabase.getInstance().stickerDao().insert(own);
        assertTrue(StickerManager.getInstance().hasUnUploadeSticker());

        // A one-element array lets the anonymous listener set the flag. The failure callback does
        // nothing, so a failed upload never lets the wait below succeed.
        boolean[] done = new boolean[1];
        UploadStickerTask.getInstance().startUploadLocalStickers(app, new OnStickerUploadFinishListener() {
            @Override
            public void onStickerUploadSuc() {
                done[0] = true;
            }

            @Override
            public void onStickerUploadFail() {
            }
        });
        AppServerRule.await(() -> done[0]);
        assertFalse(StickerManager.getInstance().hasUnUploadeSticker());
        // on another phone (the row gone), the start brings the favourite back from the server
        VersaDatabase.getInstance().stickerDao().delete(own);
        StickerTask.getInstance().updateMyFavouriteSticker(app);
        AppServerRule.await(() -> VersaDatabase.getInstance().stickerDao().findStickerByCode("own1") != null);
        assertTrue(VersaDatabase.getInstance().stickerDao().findStickerByCode("own1").isLiked());
        // Signs the account out at the end of the test.
        LoginState.loginOut(app);
    }

    @Test
    public void foundStickerIsLaidOnThePicture() throws Exception {
        ImageEditActivity activity = ImageEditActivityTest.open(ImageEditActivityTest.photo());
        StickerOp op = open(activity);
        List<Object> found = new ArrayList<>();
        SearchPageStatus[] status = new SearchPageStatus[1];
        // Searches for "love". onError records EMPTY, so the wait also ends on failure, and the
        // END assertion then reports it.
        new StickerSearchLoaderWrapper().load(new SearchPageObserverInterface() {
            @Override
            public void onSuccess(@NotNull List<?> data, @NotNull SearchPageStatus pageStatus) {
                found.addAll(data);
                status[0] = pageStatus;
            }

            @Override
            public void onError(@NotNull String data, boolean isRefresh) {
                status[0] = SearchPageStatus.EMPTY;
            }
        }, "love");
        AppServerRule.await(() -> status[0] != null);
        assertEquals(SearchPageStatus.END, status[0]);
        // The search returns two results, and the first one is not animated.
        assertEquals(2, found.size());
        assertFalse(((StickerSearchItem) found.get(0)).isDynamic());

        // For a search item, onItemSelected returns true, and the sticker it lays down has an id
        // that starts with "Heart".
        assertTrue(op.onItemSelected(found.get(0), 0, 0, true, false));
        ImageEditView view = activity.getImageEditView();
        AppServerRule.await(() -> view.getImageEditRecord().getStickers().size() == 1);
        assertTrue(view.getImageEditRecord().getStickers().get(0).getId().startsWith("Heart"));
    }
}
