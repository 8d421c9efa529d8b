/*
 * Runs UpgradeUtil against AppServerRule's local server and a Robolectric FragmentActivity. setUp
 * clears the static SharedPrefUtil instance, the framework's cache of preferences and
 * FileProvider's roots, so each test's app reads its preferences afresh. It then registers the
 * test on EventBus, where onOperation catches the OperationModel that the version check posts.
 * Popups are found by the fragment tag "opreateNewFragment" once pending transactions have run.
 * Started activities and broadcasts are read from Robolectric shadows.
 */
package com.eltator.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.eltator.model.OperationModel;
import com.eltator.model.UpgradeModel;
import com.eltator.model.UpgradeResult;
import com.eltator.model.WhatsNew;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.server.AppServerRule;
import com.eltator.ui.HomeGuidePresenter;
import com.eltator.ui.WapActivity;
import com.eltator.ui.home.upgrade.OperateNewDialogFragment;
import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.telmetor.baseframework.utils.StorageUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.HashMap;

/**
 * The home screen's start-up checks: the version query, then the operation popup of the server
 * (what's new first, once per picture, never on the very first start), whose tap opens its web
 * page; the update's download,
 * checked by its md5 before the installer opens.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeUtilTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    private FragmentActivity activity;
    /**
     * Set by onOperation when UpgradeUtil posts its answer; the tests poll it with
     * AppServerRule.await because the version query answers later, not during the call.
     */
    private OperationModel posted;

    @Subscribe
    public void onOperation(OperationModel model) {
        posted = model;
    }

    @Before
    public void setUp() throws Exception {
        // Without clearing these two statics, SharedPrefUtil and the framework would go on handing
        // out the preferences object built for an earlier test's application.
        ReflectionHelpers.setStaticField(SharedPrefUtil.class, "sharedPrefs", null);
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EventBus.getDefault().register(this);
    }

    /** FileProvider keeps each authority's roots, made from this test's own folders: dropped for the next test. */
    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    /**
     * Builds the popup model the way the server sends it: a 600×600 picture at url and, only when
     * link is given, a link map that holds it under "url".
     */
    private static WhatsNew popup(String url, String link) {
        WhatsNew popup = new WhatsNew();
        popup.url = url;
        popup.width = 600;
        popup.height = 600;
        popup.link = link == null ? null : Collections.singletonMap("url", link);
        return popup;
    }

    /**
     * Runs pending fragment transactions first, because showing a dialog fragment commits
     * asynchronously and the fragment could not be found yet otherwise.
     */
    private boolean shown(String tag) {
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentByTag(tag) != null;
    }

    @Test
    public void versionCheckBringsTheOperationPopup() throws Exception {
        // Cleared first, so the assertion below proves that executeUpgradeTask set it.
        HomeGuidePresenter.isCheckUpgrade = false;
        UpgradeUtil upgrade = new UpgradeUtil(activity);
        upgrade.executeUpgradeTask(true);
        AppServerRule.await(() -> posted != null);
        assertTrue(HomeGuidePresenter.isCheckUpgrade);
        // The popup's picture url points into the local server, so the popup can actually load it.
        assertTrue(posted.result.app_operation.url.startsWith(server.server().url()));

        upgrade.showHomeContentDialog(posted);
        assertTrue(shown("opreateNewFragment"));
        OperateNewDialogFragment popup = (OperateNewDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("opreateNewFragment");
        // the server's picture is drawn
        AppServerRule.await(() -> ((ImageView) popup.getContainerView().getChildAt(0)).getDrawable() instanceof BitmapDrawable);
        // A click on the container opens WapActivity with the link's url, which the test reads
        // from the next started activity.
        popup.getContainerView().performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WapActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.server().url() + "wap/summer", page.getStringExtra(WapActivity.WEB_URL));
    }

    @Test
    public void whatsNewWaitsForTheSecondStartAndEachPictureShowsOnce() {
        // One UpgradeUtil serves every call below. With preferences starting empty, the first
        // showWhatsNew counts as the very first start and is refused, the second one shows, and
        // the same picture is refused after that.
        UpgradeUtil upgrade = new UpgradeUtil(activity);
        assertFalse(upgrade.showWhatsNew(popup("news/1.png", null)));
        assertTrue(upgrade.showWhatsNew(popup("news/1.png", null)));
        assertFalse(upgrade.showWhatsNew(popup("news/1.png", null)));
        assertFalse(upgrade.showWhatsNew(popup("", null)));

        // Without a link the operation popup is not shown. With a link it shows, and its picture
        // path is recorded in the list that getOperateNew reads.
        upgrade.showOperateNew(popup("op/1.png", null));
        assertFalse(shown("opreateNewFragment"));
        upgrade.showOperateNew(popup("op/1.png", "https://example.org/summer"));
        assertTrue(shown("opreateNewFragment"));
        assertEquals(Collections.singletonList("op/1.png"), OperateNewDialogFragment.getOperateNew(activity));
    }

    private UpgradeResult release() {
        // Asks the local server for the current release and blocks until the first answer arrives.
        UpgradeModel model = RetrofitInstance.getInstance().baseService.getAppVersion().blockingFirst();
        return model.result;
    }

    @Test
    public void downloadedUpdateIsInstalledOnlyWhenItsMd5Matches() throws Exception {
        // This install's folders, as its start computes them (the static paths were fixed by an earlier test's app),
        // and a file provider that has not yet read them (its roots are kept statically too).
        StorageUtil.reInit(activity.getApplication());
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(androidx.core.content.FileProvider.class, "sCache").clear();
        UpgradeResult release = release();
        // Passes false as the last argument. The download runs, matches the server's md5, and
        // starts the installer as an ACTION_VIEW intent of the package-archive type.
        UpgradeUtil.downloadFile(release, activity, false);
        AppServerRule.await(() -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction());
        });
        assertEquals("application/vnd.android.package-archive", shadowOf(activity).getNextStartedActivity().getType());

        // With the md5 and version changed and true passed, the test expects an APP_CLOSE
        // broadcast and no installer.
        release.md5 = "00000000000000000000000000000000";
        release.appVersion = "9.9.9";
        UpgradeUtil.downloadFile(release, activity, true);
        AppServerRule.await(() -> shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> UpgradeUtil.APP_CLOSE.equals(i.getAction())));
        // Runs the main looper's queued work, so an installer start posted after the broadcast
        // would show up before the final check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
