/*
 * Runs HomeSearchActivity against the test server. A keyword typed into the box and sent with the
 * search action fills three result pages of a ViewPager2: templates at page 0, materials at 1 and
 * users at 2. Each page is a fragment found by the tag ViewPager2's fragment adapter gives it, and
 * its list is polled until the results are laid out. Taps on results are checked by the intent
 * they start, and go through tap(), which resets ComboKiller's static last-click time so that
 * successive taps are not dropped as repeats.
 */
package com.eltator.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.eltator.R;
import com.eltator.server.AppServerRule;
import com.eltator.ui.HomeSearchActivity;
import com.eltator.ui.imageedit.ImageEditActivity;
import com.eltator.ui.mine.PersonalActivity;
import com.eltator.ui.selectphoto.SelectPhotoActivity;
import com.eltator.util.ComboKiller;
import com.telmetor.baseframework.utils.AppUtil;
import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.telmetor.baseframework.utils.StorageUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** A keyword searched from the home search finds templates (a tapped one asks for its photo), materials and users on the server; it goes into the recent searches. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HomeSearchActivityTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    /**
     * Polls up to 3000 rounds, each sleeping 10 ms of real time and advancing the main looper by
     * 100 ms so posted and delayed work runs; that is about 30 s of real time at most, after which
     * the condition must hold.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("not in time", condition.getAsBoolean());
    }

    private static RecyclerView results(HomeSearchActivity activity, int page) {
        // ViewPager2's fragment adapter tags each page's fragment "f" plus its item id, which here
        // is its position; the result is null until that page's fragment and view exist.
        androidx.fragment.app.Fragment tab = activity.getSupportFragmentManager().findFragmentByTag("f" + page);
        return tab == null || tab.getView() == null ? null : tab.getView().findViewById(R.id.rvResult);
    }

    private static int count(RecyclerView list) {
        // -1 stands for no list or no adapter yet, so a wait for a count never matches before the
        // list exists.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void keywordFindsTemplatesMaterialsAndUsers() throws Exception {
        AppUtil.context = RuntimeEnvironment.getApplication();
        // Clears stored preferences so the recent searches start empty, and the order checked at
        // the end comes from this test alone.
        SharedPrefUtil.getInstance(AppUtil.context).clear();
        HomeSearchActivity activity = Robolectric.buildActivity(HomeSearchActivity.class).setup().get();
        EditText box = activity.findViewById(R.id.cetSearch);
        box.setText("sky");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The adapter count alone is not enough: both items must also be laid out as children
        // before one can be tapped.
        waitFor(() -> count(results(activity, 0)) == 2 && results(activity, 0).getChildCount() == 2);   // "Sunset sky", "Starry night"
        // A template: the picker opens for the photo to put in it.
        tap(results(activity, 0).getChildAt(0));
        android.content.Intent toPicker = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectPhotoActivity.class.getName(), toPicker.getComponent().getClassName());
        assertTrue(toPicker.getStringExtra("TEMPLATE_SCHEMA").matches("versa://template/(sunset-sky|starry-night)\\?funcPage=DYNAMIC_SKY"));

        ViewPager2 pages = activity.findViewById(R.id.vp);
        // Switching without animation brings page 1's fragment and its list into being.
        pages.setCurrentItem(1, false);
        waitFor(() -> count(results(activity, 1)) == 3);   // the three sky materials

        // Another keyword from the box again: the user page finds Leo.
        box.setText("leo");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The user results for the new keyword show on page 2.
        pages.setCurrentItem(2, false);
        waitFor(() -> count(results(activity, 2)) == 1);

        // Closing the results shows the recent searches, newest first.
        ReflectionHelpers.setStaticField(ComboKiller.class, "mLastClickTime", 0L);
        activity.findViewById(R.id.ivClose).performClick();
        // Runs the work the close posted before the recent searches are read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup recent = activity.findViewById(R.id.fblLatest);
        assertEquals(View.VISIBLE, recent.getVisibility());
        assertEquals("leo", ((TextView) recent.getChildAt(0)).getText().toString());
        assertEquals("sky", ((TextView) recent.getChildAt(1)).getText().toString());
    }

    @Test
    public void aTurnedScreenKeepsOneKeywordList() {
        // recreate() rebuilds the activity as a configuration change does; the container must then
        // hold a single keyword list, not a restored one plus a new one.
        HomeSearchActivity activity = Robolectric.buildActivity(HomeSearchActivity.class).setup().recreate().get();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.flContainer)).getChildCount());
    }

    private static void tap(View view) {
        ReflectionHelpers.setStaticField(ComboKiller.class, "mLastClickTime", 0L);
        view.performClick();
    }

    @Test
    public void resultsOpenTheProfileOrTheEditor() throws Exception {
        AppUtil.context = RuntimeEnvironment.getApplication();
        StorageUtil.initDiskCacheDir(AppUtil.context);   // as the app's start does (ApplicationHelper)
        HomeSearchActivity activity = Robolectric.buildActivity(HomeSearchActivity.class).setup().get();
        EditText box = activity.findViewById(R.id.cetSearch);
        box.setText("ava");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Lets the work posted by the search run before the pages are switched.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager2 pages = activity.findViewById(R.id.vp);

        // A user: the profile.
        pages.setCurrentItem(2, false);
        waitFor(() -> count(results(activity, 2)) == 1 && results(activity, 2).getChildCount() == 1);
        tap(results(activity, 2).getChildAt(0));
        android.content.Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalActivity.class.getName(), profile.getComponent().getClassName());
        // The profile opens with the found user's id.
        assertEquals("u1003", profile.getStringExtra("FKEY_USER_ID"));

        // A material: its picture is fetched and opens the editor.
        box.setText("forest");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        pages.setCurrentItem(1, false);
        waitFor(() -> count(results(activity, 1)) == 1 && results(activity, 1).getChildCount() == 1);
        // The tap goes to the thumbnail inside the item, which starts the picture fetch.
        tap(results(activity, 1).getChildAt(0).findViewById(R.id.fivThumb));
        // The picture is fetched before the editor starts, so the test waits for the started
        // intent.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        android.content.Intent toEditor = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageEditActivity.class.getName(), toEditor.getComponent().getClassName());
        // The picture travels as a pack kept under a key named in the intent and is taken back
        // with popPack; its width of 400 shows it is the material's fetched picture.
        assertEquals(400, ImageEditActivity.popPack(toEditor.getStringExtra(ImageEditActivity.EXTRA_PACK_KEY)).bitmap.getWidth());
    }
}
