/*
 * Runs the home screen's community feed and the work detail screen under Robolectric against the
 * local app server that the AppServerRule provides, covering paging, the tab pages, the follow
 * tab's login gate, previews, likes, comments, the share sheet and the preview picture view. Tests
 * work on the live views and adapters, and several read private fields through ReflectionHelpers,
 * so renaming those fields in the app breaks these tests. Before most clicks, ComboKiller's static
 * mLastClickTime is reset to 0 so that clicks made close together are not dropped as double
 * clicks. Waits go through await, which moves the paused main looper forward, or through
 * AppServerRule.await. The helpers works and holder pull work ids and the first WorksHolder out of
 * the lists.
 */
package com.eltator.ui.home.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.eltator.R;
import com.eltator.model.TagVoV2;
import com.eltator.model.UserInfo;
import com.eltator.model.timeline.FeedDTO;
import com.eltator.model.timeline.PersonWorksDetailDTO;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.newnet.model.LoginByWechatReq;
import com.eltator.server.FeedArea;
import com.eltator.view.HomeChallengeTagView;
import com.eltator.view.WorkShareDialog;
import com.eltator.preview.PreviewLayout;
import com.eltator.preview.PreviewView;
import com.eltator.util.ProxyUtils;
import com.eltator.video.CommunityCardView;
import com.eltator.newnet.model.UploadWorkReq;
import com.eltator.server.AppServerRule;
import com.eltator.model.Author;
import com.eltator.ui.VersaHomeActivity;
import com.eltator.ui.WapActivity;
import com.eltator.ui.home.tabs.adapter.FirstBannerHolder;
import com.eltator.ui.home.FollowPageActivity;
import com.eltator.ui.home.LoginDialog;
import com.eltator.ui.home.PersonalWorkDetailActivity;
import com.eltator.ui.home.adapter.WorksHolder;
import com.eltator.ui.home.pop.CommentPopup;
import com.eltator.model.CommentListResponse;
import com.eltator.ui.home.tabs.fragment.HomeFragment;
import com.eltator.ui.mine.AccountTestSupport;
import com.eltator.ui.mine.LoginState;
import com.eltator.ui.mine.UserRequest;
import com.eltator.core.GentleTipsLoader;
import com.eltator.util.ComboKiller;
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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** The community feed from the home screen: the recommend list's pages, the follow tab, a work card's preview. */
@RunWith(RobolectricTestRunner.class)
public class CommunityFeedTest {

    /**
     * The rule's server; tests reach its stored data through server.server().area(FeedArea.class).
     */
    @Rule
    public final AppServerRule server = new AppServerRule();

    /**
     * Application context used to build intents, write shared preferences, grant permissions and
     * look up strings.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Frames come only as the clock moves (the check-in icon wobbles endlessly); waits up to 30 s. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // The real 10 ms sleep gives background replies time to arrive, and idleFor then runs the
        // main-thread tasks that are due. The loop stops as soon as the condition holds. Worked
        // numbers: 3000 × 10 ms is 30 s of real time, and 3000 × 100 ms is up to 300 s of looper
        // time.
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The condition is checked once more after the loop, so the failure message appears only
        // if the final check also fails.
        assertTrue("not in time", condition.getAsBoolean());
    }

    private VersaHomeActivity home() {
        // Pausing happens before the activity is built, so its frame callbacks run only when a
        // wait moves the looper clock.
        ShadowChoreographer.setPaused(true);
        // setup() takes the activity through create, start and resume, and the live instance is
        // returned.
        return Robolectric.buildActivity(VersaHomeActivity.class).setup().get();
    }

    private static HomeFragment recommend(VersaHomeActivity home) {
        ViewPager feed = home.findViewById(R.id.vp);
        // Returns null while the vp pager or its adapter does not exist yet, so callers can poll
        // before the page is made. Otherwise it returns the adapter's current fragment.
        return feed == null || feed.getAdapter() == null ? null : ((TabFragmentAdapter) feed.getAdapter()).getCurrentFragment();
    }

    /**
     * Lists work ids in adapter order. It skips items that are not FeedDTO, such as the banner,
     * and feeds without a work. A null tab, adapter or data gives an empty list, so a poll against
     * a missing tab sees size 0.
     */
    private static List<String> works(HomeFragment tab) {
        List<String> ids = new ArrayList<>();
        if (tab != null && tab.mAdapter != null && tab.mAdapter.getDatas() != null) {
            for (Object item : tab.mAdapter.getDatas()) {
                if (item instanceof FeedDTO && ((FeedDTO) item).getWorks() != null) {
                    ids.add(((FeedDTO) item).getWorks().getWorksId());
                }
            }
        }
        return ids;
    }

    /**
     * Logs in through the server's wechat login, blocking on the test thread until the reply
     * arrives. It stores the token under PKEY_USER_TOKEN, saves the user through LoginState and
     * marks the login as successful. It returns the token.
     */
    private String signIn(String wechat) {
        UserInfo user = RetrofitInstance.getInstance().baseService.logInByWechat(new LoginByWechatReq(wechat)).blockingFirst();
        SharedPrefUtil.getInstance(app).putString("PKEY_USER_TOKEN", user.result.userToken);
        LoginState.saveUserInfo(app, user);
        LoginState.loginSuccess(app);
        return user.result.userToken;
    }

    /**
     * Uploads a work that has a single picture path, blocking until the server answers, and
     * returns the new work id.
     */
    private String publish() {
        UploadWorkReq req = new UploadWorkReq();
        req.setRenderPicture("static/works/w1.jpg");
        return RetrofitInstance.getInstance().baseService.uploadWork(req).blockingFirst().getWorkId();
    }

    @Test
    public void recommendLoadsTheNextPageAtItsEndAndRefreshesFromTheHomeTab() throws Exception {
        // The user signs in before the uploads so that they are made in this user's name.
        signIn("wx-ava");
        for (int i = 0; i < 6; i++) {
            publish();   // eleven works: ten on the first page
        }
        VersaHomeActivity home = home();
        await(() -> works(recommend(home)).size() == 10);
        HomeFragment tab = recommend(home);

        // Scrolling far past the end brings the last item into view, which makes the list load its
        // next page: 10 + 1 = 11.
        tab.rv.scrollBy(0, 100000);
        await(() -> works(tab).size() == 11);

        String newest = publish();
        home.onClick(home.findViewById(R.id.toolbar_home_ll));   // home again, at the top: a fresh page goes on top
        // 21 is the eleven works already listed plus a fresh page of ten put on top, so the newest
        // upload must be among the first ten.
        await(() -> works(recommend(home)).size() == 21);
        assertTrue(works(recommend(home)).subList(0, 10).contains(newest));
    }

    @Test
    public void theRecommendTabsBannerOpensItsPage() throws Exception {
        VersaHomeActivity home = home();
        await(() -> works(recommend(home)).size() > 0);
        RecyclerView list = recommend(home).rv;
        // Once the list is laid out, its first child must be the banner holder.
        await(() -> list.getChildCount() > 0 && list.getChildViewHolder(list.getChildAt(0)) instanceof FirstBannerHolder);
        await(() -> ((ImageView) list.getChildAt(0).findViewById(R.id.ivBanner)).getDrawable() instanceof BitmapDrawable);   // its picture
        list.getChildAt(0).findViewById(R.id.ivBanner).performClick();
        // The banner's click starts WapActivity, and the banner's page address travels in the
        // extras.
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(WapActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(String.valueOf(page.getExtras()).contains("wap/summer"));
    }

    @Test
    public void theTagChallengeAndCourseTabsListTheirWorksNewestFirst() throws Exception {
        Locale.setDefault(new Locale("en", "CN"));   // the phone is in China, a region with the community (the app's start left the locale without a country)
        VersaHomeActivity home = home();
        await(() -> works(recommend(home)).size() > 0);
        ViewPager feed = home.findViewById(R.id.vp);
        String[][] expected = {{"w5", "w3", "w1"}, {"w5", "w2"}, {"w4"}};   // Magic sky (tag), Challenge, Courses
        for (int i = 0; i < expected.length; i++) {
            // Recommend sits at index 0, so i + 1 walks the tag, challenge and course pages.
            // Passing false skips the smooth scroll.
            feed.setCurrentItem(i + 1, false);
            List<String> want = List.of(expected[i]);
            // List equality also compares order, so this checks newest first.
            await(() -> works(recommend(home)).equals(want));
        }
    }

    @Test
    public void theFollowTabAsksToLogInThenListsTheFollowedWorks() throws Exception {
        VersaHomeActivity home = home();
        ViewPager pages = home.findViewById(R.id.home_viewpager);
        // Takes the home pager's item at position 1; the wait below then needs this same instance
        // to have a view.
        TabFollowWorkListFragment follow = (TabFollowWorkListFragment) ((FragmentPagerAdapter) pages.getAdapter()).getItem(1);
        await(() -> follow.getView() != null);   // the pager made the page beside home
        ReflectionHelpers.setStaticField(ComboKiller.class, "mLastClickTime", 0L);
        home.findViewById(R.id.toolbar_follow_ll).performClick();
        // While signed out, tapping follow shows the login dialog and the pager stays on page 0.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, pages.getCurrentItem());

        signIn("wx-ava");   // Ava follows Mia (w1, w5)
        ReflectionHelpers.setStaticField(ComboKiller.class, "mLastClickTime", 0L);   // not a double click
        home.findViewById(R.id.toolbar_follow_ll).performClick();
        // After signing in, the same tap moves the pager to TAB_FOLLOW_INDEX.
        assertEquals(VersaHomeActivity.TAB_FOLLOW_INDEX, pages.getCurrentItem());
        // Waits until at least one work item has arrived; other item types in the data are
        // skipped.
        await(() -> ((List<?>) follow.getData()).stream().anyMatch(work -> work instanceof PersonWorksDetailDTO));
        List<String> ids = new ArrayList<>();
        for (Object work : follow.getData()) {
            if (work instanceof PersonWorksDetailDTO) {
                ids.add(((PersonWorksDetailDTO) work).getWorksId());
            }
        }
        // The followed works come newest first.
        assertEquals(List.of("w5", "w1"), ids);
    }

    @Test
    public void aWorkCardOpensItsPreview() throws Exception {
        // IKEY_WORK_ID chooses which work the detail screen loads.
        Intent detail = new Intent(app, PersonalWorkDetailActivity.class).putExtra("IKEY_WORK_ID", "w1");
        PersonalWorkDetailActivity work = Robolectric.buildActivity(PersonalWorkDetailActivity.class, detail).setup().get();
        RecyclerView list = work.refresh.getRecyclerView();
        AppServerRule.await(() -> holder(list) != null);
        View card = holder(list).getCommunityCardView();
        AppServerRule.await(() -> holder(list).getCommunityCardView().getFixedImageView().getDrawable() instanceof BitmapDrawable);   // the work's picture
        long now = SystemClock.uptimeMillis();
        // A down event and then an up event 50 ms later at the same point make a tap on the card.
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Running the posted tasks lets the tap show the preview layout before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, work.findViewById(R.id.gallery_preview_layout).getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h1600dp")   // the video's card all on screen, so it plays by itself
    public void aVideoWorksCardPlaysThroughTheCacheOpensItsPreviewAndItsShareSheetSavesTheVideo() throws Exception {
        // Granted so that the share sheet's download can write to external storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home();   // the community home was opened: videos play by themselves
        Intent detail = new Intent(app, PersonalWorkDetailActivity.class).putExtra("IKEY_WORK_ID", "w3");
        PersonalWorkDetailActivity work = Robolectric.buildActivity(PersonalWorkDetailActivity.class, detail).setup().get();
        RecyclerView list = work.refresh.getRecyclerView();
        await(() -> holder(list) != null);
        await(() -> holder(list).getCommunityCardView().getFixedImageView().getDrawable() instanceof BitmapDrawable);   // its first frame
        await(() -> holder(list).getCommunityCardView().isPlaying());   // streamed while the video cache fills
        String video = holder(list).getCommunityCardView().getExoUri().toString();
        // The cache address turns into a file: address once the proxy holds the video on disk.
        await(() -> ProxyUtils.getCacheUrl(app, video).startsWith("file:"));
        ReflectionHelpers.setStaticField(ComboKiller.class, "mLastClickTime", 0L);
        holder(list).itemView.findViewById(R.id.iv_share).performClick();
        // The download button of the share dialog that the share click just opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_download).performClick();
        await(() -> app.getString(R.string.work_video_success).equals(ShadowToast.getTextOfLatestToast()));

        View card = holder(list).getCommunityCardView();
        long now = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // The preview keeps its own card view; it is checked apart from the list's card.
        CommunityCardView preview = ((PreviewLayout) work.findViewById(R.id.gallery_preview)).getCommunityCardView();
        await(() -> preview.isPlaying());   // its details strip opened beside it
        assertEquals("file", preview.getExoUri().getScheme());   // from the cache
    }

    @Test
    public void aWorkCardsSecondChallengeTagOpensThatChallenge() throws Exception {
        Intent detail = new Intent(app, PersonalWorkDetailActivity.class).putExtra("IKEY_WORK_ID", "w5");
        PersonalWorkDetailActivity work = Robolectric.buildActivity(PersonalWorkDetailActivity.class, detail).setup().get();
        RecyclerView list = work.refresh.getRecyclerView();
        AppServerRule.await(() -> holder(list) != null);
        TagVoV2[] tags = {new TagVoV2(), new TagVoV2()};   // w5 is in two challenges
        // Ids, names and addresses are numbered from 1, so i = 1 gives a2 and challenge/a2.
        for (int i = 0; i < tags.length; i++) {
            tags[i].activityId = "a" + (i + 1);
            tags[i].name = "Challenge " + (i + 1);
            tags[i].url = "https://www.eltator.com/challenge/a" + (i + 1);
        }
        // The first work item in the screen's data gets the two tags through its activities field.
        // notifyDataSetChanged and idle then rebind the card.
        Object w5 = ((List<?>) work.mData).stream().filter(item -> item instanceof PersonWorksDetailDTO).findFirst().get();
        ReflectionHelpers.setField(PersonWorksDetailDTO.class, w5, "activities", List.of(tags));
        list.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) holder(list).itemView.findViewById(R.id.list)).getChildAt(1).performClick();
        // Child 1 is the second tag, so the next started activity carries the a2 challenge
        // address.
        assertTrue(String.valueOf(shadowOf(work).getNextStartedActivity().getExtras()).contains("challenge/a2"));
    }

    @Test
    public void aWorksChallengeTagsThatWrapAreAllWithinTheirList() {
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The tag view is built directly, with no attribute set.
        HomeChallengeTagView tags = new HomeChallengeTagView(screen, null);
        List<TagVoV2> challenges = new ArrayList<>();
        // Six long names, enough to spread over more than one row.
        for (int i = 1; i <= 6; i++) {
            TagVoV2 tag = new TagVoV2();
            tag.name = "Summer by the sea challenge " + i;
            challenges.add(tag);
        }
        tags.setShowOrEditTagView(false, challenges);
        screen.setContentView(tags);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup list = tags.findViewById(R.id.list);
        View last = list.getChildAt(5);
        // The sixth tag sits below the top, and the list is tall enough to hold its bottom edge.
        assertTrue(last.getTop() > 0);   // on a later row
        assertTrue(list.getHeight() >= last.getBottom());
    }

    @Test
    public void aLikeInTheFullScreenPreviewBurstsOverIt() throws Exception {
        signIn("wx-ava");
        Intent detail = new Intent(app, PersonalWorkDetailActivity.class).putExtra("IKEY_WORK_ID", "w1");
        PersonalWorkDetailActivity work = Robolectric.buildActivity(PersonalWorkDetailActivity.class, detail).setup().get();
        RecyclerView list = work.refresh.getRecyclerView();
        AppServerRule.await(() -> holder(list) != null);
        View card = holder(list).getCommunityCardView();
        long now = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));   // the preview's fly-in
        ReflectionHelpers.setStaticField(ComboKiller.class, "mLastClickTime", 0L);
        // Clicks the like control inside the open full-screen preview.
        work.findViewById(R.id.preview_favor_layout).performClick();
        work.getSupportFragmentManager().executePendingTransactions();   // before the burst's frames run
        // The burst is a fragment added under the tag ShineFragment.
        assertNotNull(work.getSupportFragmentManager().findFragmentByTag("ShineFragment"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the burst ends and takes itself off
        assertNull(work.getSupportFragmentManager().findFragmentByTag("ShineFragment"));
    }

    @Test
    public void likesOfTwoWorksInTheirPreviewsWithinTwoSecondsAreBothSent() throws Exception {
        signIn("wx-ava");
        List<PersonalWorkDetailActivity> works = new ArrayList<>();
        // Each work gets its own detail activity with its preview opened, one after another,
        // before any like is sent.
        for (String id : new String[]{"w1", "w5"}) {
            Intent detail = new Intent(app, PersonalWorkDetailActivity.class).putExtra("IKEY_WORK_ID", id);
            PersonalWorkDetailActivity work = Robolectric.buildActivity(PersonalWorkDetailActivity.class, detail).setup().get();
            RecyclerView list = work.refresh.getRecyclerView();
            AppServerRule.await(() -> holder(list) != null);
            View card = holder(list).getCommunityCardView();
            long now = SystemClock.uptimeMillis();
            card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            card.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));   // the preview's fly-in
            works.add(work);
        }
        // The guard is reset before each click, so both likes go out back to back.
        for (PersonalWorkDetailActivity work : works) {
            ReflectionHelpers.setStaticField(ComboKiller.class, "mLastClickTime", 0L);
            work.findViewById(R.id.preview_favor_layout).performClick();
        }
        // Reads both works back from the server until both show as liked.
        await(() -> RetrofitInstance.getInstance().baseService.getWork("w1").blockingFirst().getWorks().isLiked()
                && RetrofitInstance.getInstance().baseService.getWork("w5").blockingFirst().getWorks().isLiked());
    }

    @Test
    public void aWorkCardsHeartLikesAndUnlikesTheWork() throws Exception {
        signIn("wx-ava");
        Intent detail = new Intent(app, PersonalWorkDetailActivity.class).putExtra("IKEY_WORK_ID", "w1");
        PersonalWorkDetailActivity work = Robolectric.buildActivity(PersonalWorkDetailActivity.class, detail).setup().get();
        RecyclerView list = work.refresh.getRecyclerView();
        AppServerRule.await(() -> holder(list) != null);
        // The card's heart control; the same view is clicked twice to like and then unlike.
        View heart = holder(list).itemView.findViewById(R.id.author_favor);
        GentleTipsLoader.getInstance(app).loadTips();   // as the app's start loads them
        AppServerRule.await(() -> !GentleTipsLoader.getInstance(app).getListTips(1).isEmpty());
        UserRequest.mLikeListTips = null;   // no tips left from an earlier test's like
        ReflectionHelpers.setStaticField(ComboKiller.class, "mLastClickTime", 0L);
        heart.performClick();
        // The toast right after the click is one of the kind-1 tips that the loader fetched.
        assertTrue(GentleTipsLoader.getInstance(app).getListTips(1).contains(ShadowToast.getTextOfLatestToast()));   // the server's like tip
        AppServerRule.await(() -> RetrofitInstance.getInstance().baseService.getWork("w1").blockingFirst().getWorks().getLikedAmount() == 2);
        assertTrue(RetrofitInstance.getInstance().baseService.getWork("w1").blockingFirst().getWorks().isLiked());
        ReflectionHelpers.setStaticField(ComboKiller.class, "mLastClickTime", 0L);
        heart.performClick();
        AppServerRule.await(() -> !RetrofitInstance.getInstance().baseService.getWork("w1").blockingFirst().getWorks().isLiked());
    }

    @Test
    public void aWorkCardOpensItsComments() throws Exception {
        Intent detail = new Intent(app, PersonalWorkDetailActivity.class).putExtra("IKEY_WORK_ID", "w2");
        PersonalWorkDetailActivity work = Robolectric.buildActivity(PersonalWorkDetailActivity.class, detail).setup().get();
        RecyclerView list = work.refresh.getRecyclerView();
        AppServerRule.await(() -> holder(list) != null);
        ReflectionHelpers.setStaticField(ComboKiller.class, "mLastClickTime", 0L);
        holder(list).itemView.findViewById(R.id.tv_comment_count).performClick();
        // The comment popup is taken from the private mPopup of the activity's comment manager.
        Object popup = ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(work, "getCommentManager"), "mPopup");
        assertTrue(((CommentPopup) popup).isShowing());
        // The presenter's mComments list is polled directly, and the asserts below read it as the
        // popup's comments.
        List<?> comments = ReflectionHelpers.getField(ReflectionHelpers.getField(popup, "mPresenter"), "mComments");
        AppServerRule.await(() -> !comments.isEmpty());
        assertEquals("c1", ((CommentListResponse.CommentDetail) comments.get(0)).getCommentId());
        View content = ReflectionHelpers.getField(popup, "mContentView");
        AppServerRule.await(() -> content.findViewById(R.id.tv_time) != null);
        assertTrue(((TextView) content.findViewById(R.id.tv_time)).getText().toString().startsWith("2024-06-1"));   // when it was written
    }

    @Test
    public void aCommentDeletedAfterPostingANewOneIsTheOneThatGoes() throws Exception {
        AccountTestSupport.signIn(app, "13800000001", "secret123");   // Mia, who wrote c1 on w2
        Intent detail = new Intent(app, PersonalWorkDetailActivity.class).putExtra("IKEY_WORK_ID", "w2");
        PersonalWorkDetailActivity work = Robolectric.buildActivity(PersonalWorkDetailActivity.class, detail).setup().get();
        RecyclerView list = work.refresh.getRecyclerView();
        AppServerRule.await(() -> holder(list) != null);
        ReflectionHelpers.setStaticField(ComboKiller.class, "mLastClickTime", 0L);
        holder(list).itemView.findViewById(R.id.tv_comment_count).performClick();
        Object popup = ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(work, "getCommentManager"), "mPopup");
        List<?> comments = ReflectionHelpers.getField(ReflectionHelpers.getField(popup, "mPresenter"), "mComments");
        View content = ReflectionHelpers.getField(popup, "mContentView");
        AppServerRule.await(() -> content.findViewById(R.id.rl_comment) != null);
        // The row shown before posting is kept so that it can be long-pressed after the list
        // changes.
        View c1Row = content.findViewById(R.id.rl_comment);

        ((TextView) content.findViewById(R.id.chat_edit)).setText("A new one");
        ReflectionHelpers.setStaticField(ComboKiller.class, "mLastClickTime", 0L);
        content.findViewById(R.id.btn_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Sending adds the new comment, so the list holds 2.
        assertEquals(2, comments.size());
        c1Row.performLongClick();   // c1's row, moved down one without a rebind
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete).performClick();
        // The long-pressed row was c1, so c1 is removed and only the new comment is left.
        assertEquals(1, comments.size());
        assertEquals("A new one", ((CommentListResponse.CommentDetail) comments.get(0)).getContent());
    }

    @Test
    public void aWorksLikersListTheLatestFirst() throws Exception {
        Intent likers = new Intent(app, FollowPageActivity.class).putExtra("IKEY_WORK_ID", "w2");
        FollowPageActivity page = Robolectric.buildActivity(FollowPageActivity.class, likers).setup().get();
        // The likers screen for a work fills page.list; the wait is for both likers.
        AppServerRule.await(() -> page.list.size() == 2);
        List<String> names = new ArrayList<>();
        for (Author author : page.list) {
            names.add(author.realmGet$nickname());
        }
        // The later liker comes first.
        assertEquals(List.of("Ava", "Mia"), names);
    }

    @Test
    public void aWorkCardsShareSheetReportsThenDeletesTheOwnersWork() throws Exception {
        AccountTestSupport.signIn(app, "13800000001", "secret123");   // Mia, who made w1
        Intent detail = new Intent(app, PersonalWorkDetailActivity.class).putExtra("IKEY_WORK_ID", "w1");
        PersonalWorkDetailActivity work = Robolectric.buildActivity(PersonalWorkDetailActivity.class, detail).setup().get();
        RecyclerView list = work.refresh.getRecyclerView();
        AppServerRule.await(() -> holder(list) != null);
        ReflectionHelpers.setStaticField(ComboKiller.class, "mLastClickTime", 0L);
        holder(list).itemView.findViewById(R.id.iv_share).performClick();
        WorkShareDialog sheet = (WorkShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());

        sheet.findViewById(R.id.iv_report).performClick();
        ListView reasons = ShadowDialog.getLatestDialog().findViewById(R.id.list_content);
        // Picks the first report reason in the list.
        reasons.performItemClick(null, 0, 0);
        // FeedArea's private mReports set records each report on the server side; an entry for
        // this work ends in /w1.
        Set<String> reports = ReflectionHelpers.getField(server.server().area(FeedArea.class), "mReports");
        AppServerRule.await(() -> reports.stream().anyMatch(r -> r.endsWith("/w1")));

        ReflectionHelpers.setStaticField(ComboKiller.class, "mLastClickTime", 0L);
        holder(list).itemView.findViewById(R.id.iv_share).performClick();
        ((WorkShareDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.iv_delete).performClick();
        // Deleting asks for confirmation in a popup window before anything is sent.
        PopupWindow confirm = shadowOf(app).getLatestPopupWindow();
        confirm.getContentView().findViewById(R.id.tv_delete).performClick();
        // The server's stored works as JSON objects, polled until w1 is gone.
        List<com.google.gson.JsonObject> stored = ReflectionHelpers.getField(server.server().area(FeedArea.class), "mWorks");
        AppServerRule.await(() -> stored.stream().noneMatch(w -> w.get("worksId").getAsString().equals("w1")));
    }

    @Test
    public void oneBackPressClosesAWorksShareSheetOnce() throws Exception {
        Intent detail = new Intent(app, PersonalWorkDetailActivity.class).putExtra("IKEY_WORK_ID", "w1");
        PersonalWorkDetailActivity work = Robolectric.buildActivity(PersonalWorkDetailActivity.class, detail).setup().get();
        RecyclerView list = work.refresh.getRecyclerView();
        AppServerRule.await(() -> holder(list) != null);
        ReflectionHelpers.setStaticField(ComboKiller.class, "mLastClickTime", 0L);
        holder(list).itemView.findViewById(R.id.iv_share).performClick();
        WorkShareDialog sheet = (WorkShareDialog) ShadowDialog.getLatestDialog();
        int[] closes = new int[1];
        sheet.setOnRealDismissListener(dialog -> closes[0]++);   // the card resumes its video here

        // Dispatches a full back press, down and then up.
        sheet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        sheet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the 300 ms slide-out
        assertFalse(sheet.isShowing());
        // The real dismiss listener must fire exactly once for the one press.
        assertEquals(1, closes[0]);
    }

    /** The child of a work's full-screen picture that shows this drawable, or null. */
    private static ImageView child(PreviewView picture, Drawable drawable) {
        // Compares drawables by identity, so only the very same instance matches.
        for (int i = 0; i < picture.getChildCount(); i++) {
            if (((ImageView) picture.getChildAt(i)).getDrawable() == drawable) {
                return (ImageView) picture.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void aPreviewsNextPictureTakesTheLastOnesThumbnailAway() throws Exception {
        PreviewView picture = new PreviewView(app);
        picture.showImage(Uri.fromFile(new File(app.getCacheDir(), "a.jpg")), new ColorDrawable(Color.RED));
        shadowOf(Looper.getMainLooper()).idle();
        picture.setFailureImage(new ColorDrawable(Color.GRAY));
        Drawable second = new ColorDrawable(Color.BLUE);
        picture.showImage(Uri.fromFile(new File(app.getCacheDir(), "b.jpg")), second);   // over the picture while it loads
        shadowOf(Looper.getMainLooper()).idle();
        picture.showImage(Uri.fromFile(new File(app.getCacheDir(), "c.jpg")), new ColorDrawable(Color.GREEN));
        shadowOf(Looper.getMainLooper()).idle();
        // After a third picture is shown, the second one's placeholder is no longer a child.
        assertNull(child(picture, second));
    }

    @Test
    public void aPreviewsPictureThatFailsToLoadShowsTheFailureImage() throws Exception {
        PreviewView picture = new PreviewView(app);
        Drawable failure = new ColorDrawable(Color.GRAY);
        picture.setFailureImage(failure);
        picture.showImage(Uri.fromFile(new File(app.getCacheDir(), "gone.jpg")));
        // The image view going GONE marks the failed load; the failure drawable must then be in a
        // visible child.
        await(() -> picture.getImageView().getVisibility() == View.GONE);   // the load failed
        assertNotNull(child(picture, failure));
        assertEquals(View.VISIBLE, child(picture, failure).getVisibility());
    }

    /**
     * Returns the first attached WorksHolder in child order, or null while none is bound, so waits
     * can poll it.
     */
    private static WorksHolder holder(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof WorksHolder) {
                return (WorksHolder) holder;
            }
        }
        return null;
    }
}
