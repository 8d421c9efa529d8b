/*
 * Robolectric tests for works kept on the device while signed out: DraftNewManager ordering and
 * deletion, upload once signed in, the LocalWorkFragment list and its count, and deletion from
 * PersonalDraftNewActivity. Each test builds its drafts with keep, which writes a small picture
 * into the cache directory and adds a DraftItem to the DraftNewManager singleton. Asynchronous
 * results such as uploads, list layout and server answers are waited for with AppServerRule.await.
 * Deletions are observed through DraftDeleteEvent, either collected by this class's subscriber or
 * posted by the test for the fragment to react to.
 */
package com.eltator.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.eltator.R;

import com.eltator.model.UserInfo;
import com.eltator.model.timeline.PersonWorksDetailDTO;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.oss.OssInstance;
import com.eltator.server.AppServerRule;
import com.eltator.ui.imageedit.draft.DraftItem;
import com.eltator.ui.imageedit.draft.DraftNewManager;
import com.eltator.ui.home.adapter.WorksHolder;
import com.eltator.ui.mine.unlogin.LocalWorkFragment;
import com.eltator.view.WorkShareDialog;
import com.telmetor.baseframework.utils.AppUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Works kept while logged out are listed newest first, shown on the mine page, deleted, and published once signed in. */
@RunWith(RobolectricTestRunner.class)
public class KeptWorksTest {

    /**
     * JUnit rule wrapped around every test. The sign-in, upload-rights and works calls below
     * depend on it, and its static await is used to wait for results.
     */
    @Rule
    public final AppServerRule server = new AppServerRule();

    /**
     * createTime values of the DraftDeleteEvents received, in order of arrival, so index 0 is the
     * first draft deleted during the upload.
     */
    private final List<Long> deleted = new ArrayList<>();

    /**
     * Receives events only while this object is registered on the default EventBus, which happens
     * just around the upload in the first test.
     */
    @Subscribe
    public void onDelete(DraftDeleteEvent event) {
        deleted.add(event.createTime);
    }

    /**
     * Makes one kept work whose create time is time and adds it to the shared manager. The picture
     * file is named by time, so repeated calls with different times never overwrite each other's
     * files.
     */
    private DraftItem keep(Application app, long time) throws Exception {
        File picture = new File(app.getCacheDir(), "work" + time + ".jpg");
        // The first two bytes are the JPEG start marker. The third is the low eight bits of time,
        // so 1000 (0x3E8) gives 0xE8 and 2000 (0x7D0) gives 0xD0, which makes each work's bytes
        // differ.
        Files.write(picture.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, (byte) time, 0, 13});
        // The first argument is what getCreateTime returns, as the ordering assertions rely on.
        // The same picture path is passed in three places.
        DraftItem item = new DraftItem(time, 300, 400, picture.getPath(), picture.getPath(), 0L, 0, 300, picture.getPath(), "kept " + time, null);
        DraftNewManager.getInstance().add(item, app);
        return item;
    }

    @Test
    public void keptWorksAreListedDeletedAndPublishedAfterSignIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppUtil.context = app;
        DraftNewManager manager = DraftNewManager.getInstance();
        // The store must start empty, or the positions and counts asserted below would be off.
        assertFalse(manager.hasDraft(app));
        // Added out of order as 1000, 3000, 2000, so the next two assertions show the list is
        // sorted newest first rather than kept in insertion order.
        DraftItem first = keep(app, 1000L);
        keep(app, 3000L);
        keep(app, 2000L);
        assertEquals(3000L, manager.getAllDrafts().get(0).getCreateTime());
        assertEquals(1000L, manager.getAllDrafts().get(2).getCreateTime());
        // Removes the oldest, leaving 3000 and 2000 to be uploaded.
        manager.delete(first);
        assertEquals(2, manager.getAllDrafts().size());

        UserInfo user = AccountTestSupport.signIn(app, "13800000001", "secret123");
        // Clears the OssInstance singleton so getInstance builds a new one after this sign-in
        // instead of reusing one from an earlier test.
        ReflectionHelpers.setStaticField(OssInstance.class, "sInstance", null);
        boolean[] ready = new boolean[1];
        // Uploading needs the upload rights in place, so the callback's flag is awaited before
        // startUploadAllDrafts is called.
        OssInstance.getInstance(app).initAuth(() -> ready[0] = true);
        AppServerRule.await(() -> ready[0]);
        // Registered before the upload starts so no delete event is missed. The finally block
        // unregisters it even if the wait fails, so the subscriber does not stay on the shared
        // bus.
        EventBus.getDefault().register(this);
        try {
            manager.startUploadAllDrafts(app);
            // Each uploaded draft is followed by a delete event, so two events mean both remaining
            // drafts went through.
            AppServerRule.await(() -> deleted.size() == 2);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // With 3000 and 2000 left, the first event carries 2000, so the older draft is handled
        // first.
        assertEquals(2000L, (long) deleted.get(0));
        assertTrue(manager.getAllDrafts().isEmpty());
        List<PersonWorksDetailDTO> works = RetrofitInstance.getInstance().baseService
                .getPersonWorks(user.result.uid, new HashMap<>()).blockingFirst().getResult();
        int published = 0;
        for (PersonWorksDetailDTO work : works) {
            // Drops the leading character of the id and reads the rest as a number. For example,
            // "w4" gives 4 and is skipped, while "w100" gives 100 and is counted.
            if (Integer.parseInt(work.getWorksId().substring(1)) >= 100) {   // the seed's works are below
                published++;
            }
        }
        assertEquals(2, published);
    }

    @Test
    public void keptWorksAreShownDeletedAndOpened() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppUtil.context = app;
        keep(app, 1000L);
        keep(app, 2000L);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LocalWorkFragment works = LocalWorkFragment.Companion.newInstance();
        // commitNow attaches the fragment synchronously, so getView is not null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, works).commitNow();
        RecyclerView list = works.getView().findViewById(R.id.list);
        // Waits for both the adapter's count and the laid-out rows, because the click below needs
        // a real child view.
        AppServerRule.await(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);

        EventBus.getDefault().post(new DraftDeleteEvent(1000L));   // as the preview posts a deleted work
        // Checked without waiting, so the fragment drops the item while the post is still running.
        // Only the relayout that follows is awaited.
        assertEquals(1, list.getAdapter().getItemCount());
        AppServerRule.await(() -> list.getChildCount() == 1);
        // Only the 2000 draft is left. Clicking it must start the preview activity.
        list.getChildAt(0).performClick();
        Intent preview = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(PersonalDraftNewActivity.class.getName(), preview.getComponent().getClassName());
    }

    @Test
    public void deletingOneOfTwoKeptWorksCountsOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppUtil.context = app;
        keep(app, 1000L);
        keep(app, 2000L);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LocalWorkFragment works = LocalWorkFragment.Companion.newInstance();
        List<Integer> counts = new ArrayList<>();
        // Set before the fragment is attached, so the count reported on the first load is captured
        // too.
        works.setOnNumberChangeListener((type, number) -> counts.add(number));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, works).commitNow();
        // Waits for the count of the first load. Every later report is appended after it.
        AppServerRule.await(() -> counts.contains(2));

        EventBus.getDefault().post(new DraftDeleteEvent(1000L));
        // Only the last report is checked, since the fragment may report more than once along the
        // way.
        assertEquals(1, (int) counts.get(counts.size() - 1));
    }

    @Test
    public void aKeptWorkIsDeletedFromItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppUtil.context = app;
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Opens the preview on the two drafts starting at index 0. The activity is then built from
        // the intent that enter started.
        PersonalDraftNewActivity.enter(host, new ArrayList<>(List.of(keep(app, 1000L), keep(app, 2000L))), 0);
        PersonalDraftNewActivity page = Robolectric.buildActivity(PersonalDraftNewActivity.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        // Position 0 is the page's head, so position 1 is the first work. Newest first, that is
        // 2000.
        AppServerRule.await(() -> page.refresh.getRecyclerView().findViewHolderForAdapterPosition(1) != null);
        // the newest first, under the page's head
        ((WorksHolder) page.refresh.getRecyclerView().findViewHolderForAdapterPosition(1)).itemView.findViewById(R.id.iv_share).performClick();
        ((WorkShareDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.iv_delete).performClick();
        // Deleting happens only after the popup menu's confirm is pressed.
        Shadows.shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete).performClick();
        List<Long> shown = new ArrayList<>();
        // mData mixes the head with works, so only PersonWorksDetailDTO entries are read. Their
        // completedTime carries the draft's create time.
        for (Object work : page.mData) {
            if (work instanceof PersonWorksDetailDTO) {
                shown.add(((PersonWorksDetailDTO) work).completedTime);
            }
        }
        assertEquals(List.of(1000L), shown);
    }
}
