/*
 * Exercises the TemplateFavoriteManager singleton through add, delete, synchronization and its
 * storage cap. Each test watches three things: the outcomes recorded by the callback in calls, the
 * device's list from getListByUid, and the account's list fetched from the server under
 * "RECOMMEND". Toasts and callbacks for refusals come at once, while reporting to the server
 * finishes later. For that reason the tests poll with AppServerRule.await before reading
 * server-side state. AccountTestSupport.signIn decides whether an add is reported at once or only
 * uploaded later by synchronization.
 */
package com.eltator.ui.imageedit.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.eltator.backup.dao.TemplateDao;
import com.eltator.model.template.TemplateListItem;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.server.AppServerRule;
import com.eltator.ui.mine.AccountTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Template favourites: kept on the device, reported to the account on the server, synchronized. */
@RunWith(RobolectricTestRunner.class)
public class TemplateFavoriteManagerTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final TemplateFavoriteManager manager = TemplateFavoriteManager.getInstance();
    /**
     * Holds one entry per callback call, in order; the assertions compare whole lists, so both the
     * count and the order of successes and failures matter.
     */
    private final List<String> calls = new ArrayList<>();

    private final Callback callback = new Callback() {
        @Override
        public void onSuccess() {
            calls.add("success");
        }

        @Override
        public void onFailure() {
            calls.add("failure");
        }
    };

    /**
     * Only the template code is set; the assertions below match templates by code alone.
     */
    private static TemplateListItem template(String code) {
        TemplateListItem item = new TemplateListItem();
        item.setTemplateCode(code);
        return item;
    }

    private static List<String> onServer() {
        List<String> codes = new ArrayList<>();
        // blockingFirst holds the test thread until the request's first result arrives, so each
        // call reads the server's current list.
        for (TemplateListItem item : RetrofitInstance.getInstance().baseService.getTemplateCollect("RECOMMEND").blockingFirst().getResult()) {
            codes.add(item.getTemplateCode());
        }
        return codes;
    }

    private List<String> kept() {
        List<String> codes = new ArrayList<>();
        for (TemplateListItem item : manager.getListByUid()) {
            codes.add(item.getTemplateCode());
        }
        return codes;
    }

    @Test
    public void aSignedInFavouriteIsKeptAndReportedAndADeleteGoesFromBoth() throws Exception {
        AccountTestSupport.signIn(app, "13800000001", "secret123");
        TemplateListItem neon = template("neon-city");
        manager.add(app, neon, callback);
        assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
        AppServerRule.await(() -> manager.isReported(neon));
        assertTrue(kept().contains("neon-city"));
        assertEquals(List.of("neon-city"), onServer());

        manager.delete(neon, callback);
        // The add's success is already recorded, so a size of 2 means the delete's callback has
        // run.
        AppServerRule.await(() -> calls.size() == 2);
        assertEquals(List.of("success", "success"), calls);
        assertFalse(kept().contains("neon-city"));
        assertTrue(onServer().isEmpty());
    }

    @Test
    public void aFavouriteMadeSignedOutIsRefusedTwiceAndUploadedOnceSignedIn() throws Exception {
        TemplateListItem sky = template("sunset-sky");
        manager.add(app, sky, callback);
        // This is a new object with the same code, and the test expects it to be refused as a
        // duplicate with failure, so the duplicate check must match by code.
        manager.add(app, template("sunset-sky"), callback);
        assertEquals("This template is already in your favorites", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("success", "failure"), calls);
        // While signed out, the add is kept only on the device and nothing is reported.
        assertFalse(manager.isReported(sky));

        // Signed in, the synchronization uploads it and keeps the account's list from the server.
        AccountTestSupport.signIn(app, "13800000001", "secret123");
        manager.synchronization();
        AppServerRule.await(() -> onServer().contains("sunset-sky") && manager.isReported(sky));
        assertTrue(kept().contains("sunset-sky"));
    }

    @Test
    public void noMoreThanTheMostAreKept() {
        List<TemplateListItem> many = new ArrayList<>();
        // Fills the table to exactly MAX_STORE_COUNT, so the next add is the first over the limit;
        // the toast text checked below matches only if that constant is 200.
        for (int i = 0; i < BaseUserFavoriteManager.MAX_STORE_COUNT; i++) {
            many.add(template("kept-" + i));
        }
        // The manager's own table: it keeps the database of the test that first made it.
        TemplateDao dao = ReflectionHelpers.getField(manager, "dao");
        // Inserting through the dao skips add's toasts and callbacks, so calls ends up holding
        // only the refused add.
        dao.insert(many);
        try {
            manager.add(app, template("beach-glow"), callback);
            assertEquals("You can keep at most 200 templates", ShadowToast.getTextOfLatestToast());
            assertEquals(List.of("failure"), calls);
        } finally {
            // Runs even when an assertion fails, because the singleton's table outlives this test
            // and would otherwise stay full for the next one.
            for (TemplateListItem item : many) {
                manager.deleteLocal(item);
            }
        }
    }
}
