/*
 * Tests the Room database through its DAOs and through the draft tab's view model. setUp clears
 * the static sInstance by reflection, so getInstance builds a new database for each test. It also
 * swaps in an executor that runs everything on the calling thread, so LiveData values are already
 * set when observeForever returns. tearDown restores the default executor. The tests cover draft
 * order, crash state and deletion; favourite templates with their nested config and reported
 * state; and fixDatabase replacing a file whose schema identity does not match.
 */
package com.eltator.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;
import androidx.lifecycle.LiveData;

import com.eltator.backup.dao.TemplateDao;
import com.eltator.model.template.LayerConfig;
import com.eltator.model.template.TemplateListItem;
import com.eltator.model.template.TemplateListItemConfig;
import com.eltator.ui.draft.DraftDao;
import com.eltator.ui.draft.DraftViewModelFactory;
import com.eltator.ui.draft.DraftEntity;
import com.eltator.ui.mine.LoginDraftViewModel;
import com.telmetor.baseframework.utils.AppUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** The app's Room database: the draft store, the template favourites, and the start-up repair. */
@RunWith(RobolectricTestRunner.class)
public class VersaDatabaseTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        AppUtil.context = context;
        // Each test gets a fresh app data dir, so the database is opened anew.
        Field instance = VersaDatabase.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // LiveData queries run at once on the calling thread.
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override
            public void executeOnDiskIO(Runnable runnable) {
                runnable.run();
            }

            @Override
            public void postToMainThread(Runnable runnable) {
                runnable.run();
            }

            @Override
            public boolean isMainThread() {
                // Reporting every thread as main lets LiveData calls that require the main thread,
                // such as observeForever, run from the test thread.
                return true;
            }
        });
    }

    @After
    public void tearDown() {
        // A null delegate puts back the default executor, so later tests do not inherit the inline
        // one.
        ArchTaskExecutor.getInstance().setDelegate(null);
    }

    /**
     * observeForever delivers the current value at once if there is one, and with the inline
     * executor the query has already run, so the last recorded value is the result. If nothing was
     * delivered, get(-1) throws IndexOutOfBoundsException.
     */
    private static <T> T valueOf(LiveData<T> liveData) {
        List<T> values = new ArrayList<>();
        liveData.observeForever(values::add);
        return values.get(values.size() - 1);
    }

    @Test
    public void draftTabListsTheHintThenDraftsOldestFirstAndCrashDraftsJoinWhenDone() {
        DraftDao dao = VersaDatabase.getInstance(context).draftDao();
        // The insert order differs from the time order: newer (2000) is inserted first, older
        // (1000) second, and crash (3000) last with state CRASH.
        DraftEntity newer = DraftEntity.generate(1080, 1920, "b.jpg", new Date(2000), "/drafts/b", false, 0, 0, DraftEntity.DONE);
        DraftEntity older = DraftEntity.generate(720, 1280, "a.jpg", new Date(1000), "/drafts/a", true, 0, 0, DraftEntity.DONE);
        DraftEntity crash = DraftEntity.generate(640, 480, "c.jpg", new Date(3000), "/drafts/c", false, 0, 0, DraftEntity.CRASH);
        dao.insert(newer);
        dao.insert(older);
        dao.insert(crash);

        // The draft tab's view model, as DraftFragment builds it; a user who is not Pro sees the hint first.
        LoginDraftViewModel model = new DraftViewModelFactory(context).create(LoginDraftViewModel.class);
        // The grid holds three entries: a non-draft hint at index 0, then the DONE drafts, older
        // (1000) before newer (2000). The CRASH draft is not listed, which is why the count below
        // is 2.
        List<Object> grid = valueOf(model.initAllDraft());
        assertEquals(3, grid.size());
        assertFalse(grid.get(0) instanceof DraftEntity);
        DraftEntity first = (DraftEntity) grid.get(1);
        assertEquals(older.getId(), first.getId());
        assertEquals("/drafts/a", first.getDraftFolder());
        assertTrue(first.isPro());
        assertEquals(Integer.valueOf(2), valueOf(model.getCountLiveData()));
        assertEquals(crash.getId(), dao.getCrashDraftSync().getId());

        // Once the crash draft is marked done it joins the normal drafts: getCrashDraftSync gives
        // null and the normal count goes from 2 to 3.
        dao.updateAllCrashToDone();
        assertNull(dao.getCrashDraftSync());
        assertEquals(3, dao.getNormalDraftCountSync());

        // One draft is removed by entity and one by id, which leaves the former crash draft as the
        // only normal draft and therefore the first.
        dao.deleteDraft(older);
        dao.deleteDraftById(newer.getId());
        assertEquals(crash.getId(), dao.getFirstNormalDraftSync().getId());
        assertEquals(1, dao.getNormalDraftCountSync());
    }

    @Test
    public void templateFavouritesKeepTheirConfigAndReportState() {
        // Two favourites are stored for uid u1, inserted out of time order; only T1 carries a
        // nested config.
        TemplateDao dao = VersaDatabase.getInstance(context).templateDao();
        LayerConfig layer = new LayerConfig();
        layer.setCategory(3);
        TemplateListItem withConfig = new TemplateListItem();
        withConfig.setTemplateCode("T1");
        withConfig.setUid("u1");
        withConfig.setMineTime(new Date(2000));
        withConfig.setConfig(new TemplateListItemConfig(2, null, Collections.singletonList(layer), 1));
        TemplateListItem plain = new TemplateListItem();
        plain.setTemplateCode("T2");
        plain.setUid("u1");
        plain.setMineTime(new Date(1000));
        dao.insert(withConfig);
        dao.insert(plain);

        // State 0 means not yet reported, and results are ascending by mineTime, so T2 (1000)
        // comes before T1 (2000).
        List<TemplateListItem> unreported = dao.findFavoriteByUidAndStateByTimeAsc("u1", 0);
        assertEquals("T2", unreported.get(0).getTemplateCode());
        assertNull("no config columns, no config", unreported.get(0).getConfig());
        // The nested config survives storage: template type 2, the null music flag still null, and
        // layer category 3.
        TemplateListItemConfig config = unreported.get(1).getConfig();
        assertEquals(Integer.valueOf(2), config.getTemplateType());
        assertNull(config.isMusic());
        assertEquals(Integer.valueOf(3), config.getLayerConfig().get(0).getCategory());

        // After T1 is marked as state 1, one unreported favourite is left. deleteByUidAndState(1,
        // "u1") then removes T1, and delete("T2") removes the last one.
        dao.setReported("T1", 1);
        assertEquals(1, dao.findFavoriteByUidAndStateByTimeAsc("u1", 0).size());
        dao.deleteByUidAndState(1, "u1");
        assertEquals(1, dao.getFavoriteCountByUid("u1"));
        dao.delete("T2");
        assertEquals(0, dao.getFavoriteCountByUid("u1"));
    }

    @Test
    public void fixDatabaseReplacesAFileRoomCannotValidate() {
        // A file left by another schema: right version, wrong identity (written over the one the app's start made).
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(VersaDatabase.DB_NAME), null);
        old.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        old.execSQL("INSERT OR REPLACE INTO room_master_table VALUES(42, 'another schema')");
        old.setVersion(5);
        old.close();

        // fixDatabase runs before getInstance(); the insert and a count of exactly 1 pass only if
        // the database it leaves opens and starts empty of drafts.
        VersaDatabase.fixDatabase();

        DraftDao dao = VersaDatabase.getInstance().draftDao();
        dao.insert(DraftEntity.generate(10, 10, "a.jpg", new Date(), "/drafts/a", false, 0, 0, DraftEntity.DONE));
        assertEquals(1, dao.getNormalDraftCountSync());
    }
}
