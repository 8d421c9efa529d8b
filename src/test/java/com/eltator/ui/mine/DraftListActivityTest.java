/*
 * Seeds a draft the way the editor's draft store does, with a database row, a folder and
 * optionally a thumbnail, and then drives DraftListActivity against it. The list must show one
 * row, open the editor for a result with the draft entity and a loaded picture, and delete both
 * the row and the folder through the confirmation popup. Once empty, the list must finish. waitFor
 * repeatedly advances the main looper and sleeps, because loading and deleting complete
 * asynchronously. tap clears the click guard before each click so quick successive taps are not
 * ignored.
 */
package com.eltator.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.eltator.R;
import com.eltator.backup.VersaDatabase;
import com.eltator.ui.draft.DraftDao;
import com.eltator.ui.draft.DraftEntity;
import com.eltator.ui.imageedit.ImageEditActivity;
import com.eltator.util.ComboKiller;
import com.telmetor.baseframework.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Date;

/**
 * A saved draft (a row and its folder, as the editor's draft store writes them) is listed, opened
 * in the editor with its entity, and deleted with its folder; the list closes when it empties.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DraftListActivityTest {

    /**
     * Resets the static last-click time to 0 so the click guard sees no recent click and does not
     * drop this tap.
     */
    private static void tap(View view) {
        ReflectionHelpers.setStaticField(ComboKiller.class, "mLastClickTime", 0L);
        view.performClick();
    }

    /**
     * Tries up to 3000 rounds, each sleeping 10 ms of real time and advancing the main looper by
     * 100 ms of virtual time. That is about 30 s of real time and 300 s on the looper. The test
     * then fails with "not in time" if the condition still does not hold.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("not in time", condition.getAsBoolean());
    }

    @Test
    public void draftIsListedReopenedAndDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The draft code reaches the application through AppUtil.context, so it must be set before
        // the database and activity are used.
        AppUtil.context = app;
        File folder = new File(app.getFilesDir(), "draft/d1");
        assertTrue(folder.mkdirs());
        File thumbnail = new File(folder, "thumbnail.png");
        Bitmap bitmap = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff22aa66);
        try (FileOutputStream out = new FileOutputStream(thumbnail)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        DraftDao dao = VersaDatabase.getInstance(app).draftDao();
        // The row records the thumbnail's 90×160 size, the folder path and the DONE state, as a
        // finished saved draft would have.
        dao.insert(DraftEntity.generate(90, 160, thumbnail.getPath(), new Date(), folder.getPath(), false, 0, 0, DraftEntity.DONE));

        DraftListActivity list = Robolectric.buildActivity(DraftListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv);
        // Drafts load asynchronously, so the test waits for the single row to be bound.
        waitFor(() -> rv.getChildCount() == 1);

        tap(rv.getChildAt(0).findViewById(R.id.llEdit));
        // Opening the editor goes through startActivityForResult, so the test waits for that
        // intent.
        waitFor(() -> shadowOf(list).peekNextStartedActivityForResult() != null);
        Intent toEditor = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(ImageEditActivity.class.getName(), toEditor.getComponent().getClassName());
        DraftEntity opened = (DraftEntity) toEditor.getSerializableExtra(ImageEditActivity.EXTRA_DRAFT_ENTITY);
        assertEquals(folder.getPath(), opened.getDraftFolder());
        // The packed picture handed to the editor has the thumbnail's height of 160, showing the
        // draft's picture was loaded for it.
        assertEquals(160, ImageEditActivity.popPack(toEditor.getStringExtra(ImageEditActivity.EXTRA_PACK_KEY)).bitmap.getHeight());

        tap(rv.getChildAt(0).findViewById(R.id.ivDelete));
        // Deleting first shows a confirmation popup; only its delete button removes the draft.
        View dialog = shadowOf(app).getLatestPopupWindow().getContentView();
        tap(dialog.findViewById(R.id.tv_delete));
        waitFor(list::isFinishing);
        assertEquals(0, dao.getNormalDraftCountSync());
        // Both the database row and the whole draft folder are gone once the list has closed.
        assertFalse(folder.exists());
    }

    @Test
    public void draftFolderWithAnEmptySubfolderIsDeletedWhole() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppUtil.context = app;
        File folder = new File(app.getFilesDir(), "draft/d2");
        assertTrue(new File(folder, "res").mkdirs());
        // There is no thumbnail file here, only an empty res subfolder, so the delete must remove
        // nested folders and not rely on the thumbnail existing.
        VersaDatabase.getInstance(app).draftDao().insert(DraftEntity.generate(90, 160, new File(folder, "thumbnail.png").getPath(), new Date(), folder.getPath(), false, 0, 0, DraftEntity.DONE));

        DraftListActivity list = Robolectric.buildActivity(DraftListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv);
        waitFor(() -> rv.getChildCount() == 1);
        tap(rv.getChildAt(0).findViewById(R.id.ivDelete));
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete));
        waitFor(list::isFinishing);
        assertFalse(folder.exists());
    }
}
