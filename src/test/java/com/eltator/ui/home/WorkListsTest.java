/*
 * Opens the work list activities under Robolectric against AppServerRule's server and checks which
 * work ids each one loads. It also covers deleting through the share dialog, which card receives
 * the video URI, back closing the preview, and a pull to refresh with no network.
 * Shared-preference caches are cleared before and after each test, so one test's signed-in user
 * does not carry into another. ids() waits for a list's request to finish before reading its data.
 */
package com.eltator.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.eltator.R;

import com.eltator.model.timeline.PersonWorksDetailDTO;
import com.eltator.server.AppServerRule;
import com.eltator.ui.home.adapter.WorksHolder;
import com.eltator.ui.mine.AccountTestSupport;
import com.eltator.view.WorkShareDialog;
import com.telmetor.baseframework.utils.SharedPrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The works lists: the works of the people the user follows, a tab's works opened from a web
 * page's story, and one work's detail; each loads from the server. On a list the owner deletes a
 * work, the video work plays on its own card, and back closes an open preview first.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkListsTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() throws Exception {
        // Drops SharedPrefUtil's cached instance and the platform's per-process prefs cache by
        // reflection, so prefs are read fresh as in a new process.
        ReflectionHelpers.setStaticField(SharedPrefUtil.class, "sharedPrefs", null);
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
    }

    /** Leaves no signed-in user in the prefs cache for the next test class. */
    @After
    public void forgetPrefs() throws Exception {
        ReflectionHelpers.setStaticField(SharedPrefUtil.class, "sharedPrefs", null);
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
    }

    /**
     * Waits until no request is running and more than the head entry is loaded. It then keeps the
     * ids of the PersonWorksDetailDTO items in list order and skips every other item.
     */
    private static List<String> ids(BaseWorkListActivity list) throws Exception {
        AppServerRule.await(() -> !list.mRequest.get() && list.mData.size() > 1);   // the head's entry first
        List<String> ids = new ArrayList<>();
        for (Object item : list.mData) {
            if (item instanceof PersonWorksDetailDTO) {
                ids.add(((PersonWorksDetailDTO) item).getWorksId());
            }
        }
        return ids;
    }

    @Test
    public void followedWorksLoadForTheSignedInUser() throws Exception {
        AccountTestSupport.signIn(app, "13800000001", "secret123");
        // The IKEY_PAGE_TAG extra selects the list of works by followed users.
        Intent intent = new Intent(app, WorkListNewActivity.class).putExtra("IKEY_PAGE_TAG", "FollowUpdateActivity");
        WorkListNewActivity list = Robolectric.buildActivity(WorkListNewActivity.class, intent).setup().get();
        // Only w3 comes from the people this user follows.
        assertEquals(java.util.Collections.singletonList("w3"), ids(list));
    }

    /** A tab's works as a web page's story opens them: w5, w3 (a video), w1. */
    private PersonalWorkListActivity story() {
        Intent story = new Intent(app, PersonalWorkListActivity.class)
                .putExtra("title", "Magic sky").putExtra("tabid", "sky").putExtra("tabUrl", "community/feed/tag/works?tabId=sky");
        return Robolectric.buildActivity(PersonalWorkListActivity.class, story).setup().get();
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
     * scroll to the row or enlarge the screen first.
     */
    private static WorksHolder card(RecyclerView rows, int position) {
        return (WorksHolder) rows.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void aStoryListsItsTabsWorksAndADetailItsOneWork() throws Exception {
        PersonalWorkListActivity list = story();
        assertEquals(Arrays.asList("w5", "w3", "w1"), ids(list));

        Intent detail = new Intent(app, PersonalWorkDetailActivity.class).putExtra("IKEY_WORK_ID", "w1");
        PersonalWorkDetailActivity work = Robolectric.buildActivity(PersonalWorkDetailActivity.class, detail).setup().get();
        // The detail activity is read through the same ids() helper: after its head entry it holds
        // only w1.
        assertEquals(java.util.Collections.singletonList("w1"), ids(work));
    }

    @Test
    public void theOwnerDeletesAWorkAndOnlyItsCardGoes() throws Exception {
        AccountTestSupport.signIn(app, "13800000001", "secret123");   // Mia, who made w1 and w5
        PersonalWorkListActivity list = story();
        // Waits for the list to load before any row is touched.
        ids(list);
        RecyclerView rows = list.refresh.getRecyclerView();
        rows.scrollToPosition(3);   // w1's card, under the head, w5 and w3
        // Idling lets the scroll lay out position 3 before its holder is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The share button opens a WorkShareDialog, whose delete button then shows a popup with a
        // tv_delete confirm button.
        card(rows, 3).itemView.findViewById(R.id.iv_share).performClick();
        ((WorkShareDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.iv_delete).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete).performClick();
        // After the delete only w1 is gone, and w5 and w3 keep their order.
        assertEquals(Arrays.asList("w5", "w3"), ids(list));
    }

    @Test
    @Config(qualifiers = "w360dp-h1600dp")   // w5's card and w3's under it both on screen
    public void theVideoWorkIsGivenToItsOwnCard() throws Exception {
        PersonalWorkListActivity list = story();
        ids(list);
        RecyclerView rows = list.refresh.getRecyclerView();
        // Waits until either card holds a URI, then checks that none went to w5's card at position
        // 1 and that w3's card at position 2 got the w3.mp4 video.
        AppServerRule.await(() -> card(rows, 1).getCommunityCardView().getExoUri() != null
                || card(rows, 2).getCommunityCardView().getExoUri() != null);
        assertEquals(null, card(rows, 1).getCommunityCardView().getExoUri());
        assertTrue(card(rows, 2).getCommunityCardView().getExoUri().toString().endsWith("w3.mp4"));
    }

    @Test
    public void backClosesAnOpenPreviewBeforeTheList() throws Exception {
        PersonalWorkListActivity list = story();
        ids(list);
        View picture = card(list.refresh.getRecyclerView(), 1).getCommunityCardView();
        // A down and an up 50 ms apart at one point form a tap on w5's picture, not a long press.
        long now = SystemClock.uptimeMillis();
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // One second of clock lets the preview's showing run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View preview = list.findViewById(R.id.gallery_preview_layout);
        assertEquals(View.VISIBLE, preview.getVisibility());

        // The first back only hides the preview and keeps the list open; the second one finishes
        // the list.
        list.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(list.isFinishing());
        assertEquals(View.GONE, preview.getVisibility());
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }

    @Test
    public void aPullWithoutNetworkEndsAndKeepsTheNextPage() throws Exception {
        PersonalWorkListActivity list = story();
        ids(list);
        // A next-page key set by hand, which the refresh with no network must leave unchanged.
        java.util.Map<String, String> next = java.util.Collections.singletonMap("page", "2");
        list.mLoadMoreKey = next;
        // A null active network means the device has no connection.
        shadowOf(list.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SwipeRefreshLayout pull = (SwipeRefreshLayout) list.refresh.getRecyclerView().getParent();
        pull.setRefreshing(true);   // what letting go of a pull does
        // Invokes the layout's private mListener by reflection: the listener that a finished pull
        // calls.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();
        // Without a network, the refresh ends at once instead of staying on.
        assertFalse(pull.isRefreshing());
        assertEquals(next, list.mLoadMoreKey);
    }
}
