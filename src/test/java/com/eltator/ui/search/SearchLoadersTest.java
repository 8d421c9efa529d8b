/*
 * Drives the user, material and background search loaders against the test server of AppServerRule
 * and checks what each one tells its observer. Each load gets a fresh Answer, which records the
 * callback the load ends with, and await blocks until that callback has come. Passing null as the
 * keyword asks for the next page of the keyword loaded before, so the order of loads within a test
 * matters. The background tests also change the server's material list and stop the server to
 * force failures.
 */
package com.eltator.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.eltator.model.MaterialItem;
import com.eltator.model.SearchUserItem;
import com.eltator.server.AppServerRule;
import com.eltator.server.SearchArea;
import com.eltator.ui.imageedit.secondop.view.MaterialSearchLoaderWrapper;
import com.eltator.ui.imageedit.secondop.view.bg.ChangeBgSearchLoaderWrapper;
import com.eltator.ui.imageedit.secondop.view.UserSearchLoaderWrapper;
import com.eltator.ui.imageedit.secondop.view.recommend.SearchPageObserverInterface;
import com.eltator.ui.imageedit.secondop.view.recommend.SearchPageStatus;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.jetbrains.annotations.NotNull;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The search pages' loaders ask the server for users and materials, page by page. */
@RunWith(RobolectricTestRunner.class)
public class SearchLoadersTest {

    /**
     * The rule is applied around every test; the loaders' requests and the material urls go to its
     * server.
     */
    @Rule
    public final AppServerRule server = new AppServerRule();

    /** What one load answered: the items and the page status, or the error and whether page 1 failed. */
    private static class Answer implements SearchPageObserverInterface {
        /**
         * A copy of the list handed over, taken at once, so the test checks what this one callback
         * delivered.
         */
        List<Object> items;
        SearchPageStatus status;
        /**
         * A Boolean rather than a boolean so that null can mean no error has come yet; done relies
         * on that.
         */
        Boolean failedFirstPage;

        @Override
        public void onSuccess(@NotNull List<?> list, @NotNull SearchPageStatus status) {
            items = new ArrayList<>(list);
            this.status = status;
        }

        @Override
        public void onError(@NotNull String message, boolean firstPage) {
            // The message is not kept: the tests only check whether the failure was of the first
            // page.
            failedFirstPage = firstPage;
        }

        boolean done() {
            // A load is over once either callback has run: a success sets status, an error sets
            // failedFirstPage.
            return status != null || failedFirstPage != null;
        }
    }

    /**
     * Starts one load with a fresh Answer, then waits through AppServerRule.await until done
     * holds, so every test asserts on a load that has ended.
     */
    private static Answer await(java.util.function.Consumer<Answer> load) throws InterruptedException {
        Answer answer = new Answer();
        load.accept(answer);
        AppServerRule.await(answer::done);
        return answer;
    }

    @Test
    public void usersAreFoundByNickname() throws Exception {
        UserSearchLoaderWrapper users = new UserSearchLoaderWrapper();
        Answer answer = await(a -> users.load(a, "MI"));
        assertEquals(SearchPageStatus.END, answer.status);
        assertEquals(1, answer.items.size());
        SearchUserItem mia = (SearchUserItem) answer.items.get(0);
        assertEquals("u1001", mia.getUid());
        assertEquals(2, (int) mia.getFansCount());   // Leo and Ava follow her

        // A keyword that matches no user ends as a success with status EMPTY, not as an error.
        assertEquals(SearchPageStatus.EMPTY, await(a -> users.load(a, "nobody")).status);
    }

    @Test
    public void materialsComePageByPage() throws Exception {
        MaterialSearchLoaderWrapper materials = new MaterialSearchLoaderWrapper();
        // "sky" matches three materials, all of them in the first page, so that page already
        // reports END.
        Answer sky = await(a -> materials.load(a, "sky"));
        assertEquals(SearchPageStatus.END, sky.status);
        assertEquals(3, sky.items.size());
        // The material urls point at the test server, so their pictures are served by it too.
        assertTrue(((MaterialItem) sky.items.get(0)).getUrl().startsWith(server.server().url()));
        // the next load goes on past the last page: nothing more
        assertEquals(SearchPageStatus.EMPTY, await(a -> materials.load(a, null)).status);
        // an empty keyword is refused, and that is the first page of its search
        assertEquals(Boolean.TRUE, await(a -> materials.load(a, "")).failedFirstPage);
    }

    @Test
    public void backgroundSearchPagesOnThroughEveryMaterialAfterAShortTemplatePage() throws Exception {
        // Reaches the server's search area by reflection and adds to its material list in place,
        // so the loader's requests see the 30 new entries.
        List<JsonObject> materials = ReflectionHelpers.getField(server.server().area(SearchArea.class), "mMaterials");
        JsonArray street = new JsonArray();
        street.add("street");
        for (int i = 1; i <= 30; i++) {   // 30 street pictures beside the one street background template
            // Each street picture is a deep copy of the first material, so only its materialId and
            // keywords differ and the original entry stays as it was.
            JsonObject material = materials.get(0).deepCopy();
            material.addProperty("materialId", "street" + i);
            material.add("keywords", street);
            materials.add(material);
        }
        // A loader with no screen, as in the last test; its answers are not held back by any
        // lifecycle.
        ChangeBgSearchLoaderWrapper backgrounds = new ChangeBgSearchLoaderWrapper(null);
        List<Object> shown = new ArrayList<>(await(a -> backgrounds.load(a, "street")).items);
        shown.addAll(await(a -> backgrounds.load(a, null)).items);   // scrolled to the end
        Set<String> ids = new HashSet<>();
        for (Object item : shown) {
            // Only MaterialItem entries are counted, so the other items the pages hold do not add
            // to the count.
            if (item instanceof MaterialItem) {
                ids.add(((MaterialItem) item).getMaterialId());
            }
        }
        // Distinct ids over both pages: 30 means every street picture showed up in the first or
        // second page.
        assertEquals(30, ids.size());
    }

    @Test
    public void backgroundSearchOfAClosedScreenAnswersNothing() throws Exception {
        // A real activity, so the loader has a screen whose lifecycle can end.
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // With the server stopped, every request of this test fails.
        server.server().stop();   // the template request fails
        Answer closed = new Answer();
        // Nothing waits on this answer; it is only read at the end.
        new ChangeBgSearchLoaderWrapper(screen.get()).load(closed, "sky");
        screen.pause().stop().destroy();
        // a loader of no screen hears the same failure
        assertEquals(Boolean.TRUE, await(a -> new ChangeBgSearchLoaderWrapper(null).load(a, "sky")).failedFirstPage);
        // Real time for the failing request, then the main looper is run, so any answer posted for
        // the closed screen would have arrived by the assert.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(closed.done());
    }
}
