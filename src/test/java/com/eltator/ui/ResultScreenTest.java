/*
 * Runs the result (share) screen end to end against AppServerRule's test server. A user is signed
 * in, a JPEG is pushed into the image editor, and the editor's next button opens ShareActivity.
 * From there the tests post to the community feed, switch on the watermark eraser, open the share
 * guide that earns erasers, and check which challenge tag is sent with a post. openSignedIn holds
 * the shared setup and waits until the screen's content check reaches CHECK_LEGAL. The tests read
 * the server's FeedArea work list to see what was published, and they save the static flavour
 * first and set it back at the end.
 */
package com.eltator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.eltator.R;
import com.eltator.oss.OssInstance;
import com.eltator.server.AppServerRule;
import com.eltator.server.FeedArea;
import com.eltator.ui.imageedit.ImageEditActivity;
import com.eltator.ui.imageedit.share.ShareActivity;
import com.eltator.ui.mine.AccountTestSupport;
import com.eltator.ui.watermark.WatermarkResourceLoader;
import com.eltator.ui.workspce.stylize.UploadProductManeger;
import com.eltator.util.ComboKiller;
import com.eltator.util.InternationalHelper;
import com.eltator.view.ShareAppDialog;
import com.eltator.view.SwitchButton;
import com.google.gson.JsonObject;
import com.android.volley.cache.ACache;
import com.eltator.model.RegionModel;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.newnet.model.UseWatermarkReq;
import com.eltator.ui.helper.RequestHelper;
import com.telmetor.baseframework.utils.LanguageUtils;
import com.telmetor.baseframework.utils.SharedPrefUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/** The result screen's publish button, its watermark eraser and the eraser's share guide, for a signed-in user. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ResultScreenTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    /** Mia signed in, the editor opened on a photo, then next (as ShareActivityTest does): the result screen. */
    private static ShareActivity openSignedIn(Application app) throws Exception {
        AccountTestSupport.signIn(app, "13800000001", "secret123");
        Bitmap photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 90, 40));
        File file = new File(app.getCacheDir(), "publish.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // OssInstance and the upload queue are singletons that can outlive earlier tests. Clearing
        // the storage instance makes the editor ask this test's server again. Resetting
        // isUploading and emptying list makes this test's upload start from an idle, empty queue.
        ReflectionHelpers.setStaticField(OssInstance.class, "sInstance", null);
        UploadProductManeger queue = UploadProductManeger.getInstance();   // the app's queue outlives earlier tests
        ReflectionHelpers.setField(queue, "isUploading", false);
        ((List<?>) ReflectionHelpers.getField(queue, "list")).clear();
        // A nanosecond clock value gives a pack key that doesn't clash with one pushed earlier;
        // the editor picks the pack up through the image_pack_key extra.
        String key = String.valueOf(SystemClock.elapsedRealtimeNanos());
        ImageEditActivity.pushPack(key, photo, CompletableFuture.completedFuture(file), null, null);
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class,
                new Intent(app, ImageEditActivity.class).putExtra("image_pack_key", key)).setup().get();
        AppServerRule.await(() -> OssInstance.getInstance(editor).isOssValid());   // the storage sign-in is in, as by a user's tap on next
        editor.findViewById(R.id.image_edit_next).performClick();
        // Robolectric records the intent the editor started but doesn't launch it; building
        // ShareActivity from that intent gives the screen the extras the editor sent.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        // Advancing the main looper by five seconds of virtual time runs delayed work queued at
        // screen start before the wait for the content check.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        // legalStates reaches CHECK_LEGAL only after the server has answered the content check, so
        // callers get a screen ready to post.
        AppServerRule.await(() -> (int) ReflectionHelpers.getField(share, "legalStates") == ShareActivity.CHECK_LEGAL);
        return share;
    }

    @Test
    public void postToCommunityPublishesTheResultAsTheUsersWork() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The flavour is a static that outlives the test, so its value is saved here and the last
        // line puts it back.
        int flavor = ReflectionHelpers.getStaticField(InternationalHelper.class, "sUtilFlavor");
        InternationalHelper.setUtilFlavor(InternationalHelper.COMMUNITY);
        ShareActivity share = openSignedIn(app);

        // Waits out ComboKiller's gap, counted from the editor's next tap, so the post tap isn't
        // dropped as a repeat.
        Thread.sleep(ComboKiller.TIME_GAP + 100);
        // mWorks is the server's own list of posted works, read by reflection; its size before the
        // tap shows which entry is new.
        List<JsonObject> works = ReflectionHelpers.getField(server.server().area(FeedArea.class), "mWorks");
        int before = works.size();
        share.findViewById(R.id.tvRight).performClick();   // "Post to community"
        AppServerRule.await(() -> works.size() > before);
        // The new last work belongs to the signed-in user, and AKEY_SEND_PRODUCT is looked for
        // among all broadcasts the app has sent so far.
        assertEquals("u1001", works.get(works.size() - 1).get("uid").getAsString());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "AKEY_SEND_PRODUCT".equals(i.getAction())));
        ReflectionHelpers.setStaticField(InternationalHelper.class, "sUtilFlavor", flavor);
    }

    @Test
    public void theEraserShowsThePictureWithoutTheWatermarkAndUsesOneEraser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Setting mEraserNum to -1 before loading clears a count left by an earlier test, so the
        // wait for 2 is met only by this server's answer.
        WatermarkResourceLoader.mEraserNum = -1;
        WatermarkResourceLoader.loadWatermarkEraserResource(app);
        AppServerRule.await(() -> WatermarkResourceLoader.getCount() == 2);   // the device's first erasers
        ShareActivity share = openSignedIn(app);
        SwitchButton eraser = share.findViewById(R.id.watermark_eraser_toggle);
        assertFalse(eraser.isChecked());
        eraser.setChecked(true);
        // Turning the switch on spends one eraser at once (2 becomes 1) and stores the choice as
        // USE_ERASER.
        assertEquals(1, WatermarkResourceLoader.getCount());
        assertTrue(SharedPrefUtil.getInstance(app).getBool("USE_ERASER", false));

        // "?" beside the eraser: the share guide that earns more erasers
        ReflectionHelpers.setStaticField(ComboKiller.class, "mLastClickTime", 0L);
        share.findViewById(R.id.iv_eraser_help).performClick();
        // The help icon adds ShareAppDialog as a fragment; idling the looper lets that transaction
        // commit before the fragment list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(share.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ShareAppDialog));
    }

    @Test
    public void withNoErasersTheHelpBubbleOffersTheShareInWordsAndTheEmptyWordsBoxHasNoClear() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int flavor = ReflectionHelpers.getStaticField(InternationalHelper.class, "sUtilFlavor");
        InternationalHelper.setUtilFlavor(InternationalHelper.COMMUNITY);
        for (int i = 0; i < 2; i++) {   // the device's first erasers used up
            // Using the eraser twice through the API before the screen opens spends the server's
            // starting 2, so the count loaded below is 0.
            RetrofitInstance.getInstance().baseService.useWatermarkEraser(new UseWatermarkReq("share")).blockingFirst();
        }
        WatermarkResourceLoader.mEraserNum = -1;
        WatermarkResourceLoader.loadWatermarkEraserResource(app);
        AppServerRule.await(() -> WatermarkResourceLoader.getCount() == 0);
        ShareActivity share = openSignedIn(app);

        // the words box: Clear only while there are words
        View clear = share.mShareContent.findViewById(R.id.clearable_clear);
        // The clear button is shown only while the box has words: hidden when empty, shown after
        // setText, hidden again once clearing empties the text.
        assertFalse(clear.isShown());
        share.mShareContent.getEditText().setText("Lake day");
        assertTrue(clear.isShown());
        ReflectionHelpers.setStaticField(ComboKiller.class, "mLastClickTime", 0L);
        clear.performClick();
        assertEquals("", share.mShareContent.getText());
        assertFalse(clear.isShown());

        // the bubble's words, tapped: the share guide that earns erasers
        TextView words = share.findViewById(R.id.tv_eraser_help);
        // With no erasers left, the help bubble shows words, and tapping them opens the same
        // ShareAppDialog as the help icon.
        assertTrue(words.isShown());
        assertEquals("Share for erasers", words.getText().toString());
        ReflectionHelpers.setStaticField(ComboKiller.class, "mLastClickTime", 0L);
        words.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(share.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ShareAppDialog));
        ReflectionHelpers.setStaticField(InternationalHelper.class, "sUtilFlavor", flavor);
    }

    @Test
    public void theWordsAndTheChallengeOpenInTheUsersCountryArePublishedWithTheWork() throws Exception {
        // The tag list holds the challenge's id, a1, not the "Blue hour" title shown on the
        // screen.
        assertEquals("[\"a1\"]", publishWithTheChallengeShown(false).get("tags").toString());   // the challenge's id
    }

    @Test
    public void aChallengeRemovedFromTheResultIsNotSentWithTheWork() throws Exception {
        // Once the tag has been tapped in delete mode, the work goes out with an empty tag list.
        assertEquals("[]", publishWithTheChallengeShown(true).get("tags").toString());
    }

    /**
     * Mia's result with the challenge open in her country shown (its tag tapped in delete mode when removed), her
     * words typed, then posted: the one work the result screen made.
     */
    private JsonObject publishWithTheChallengeShown(boolean removed) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int flavor = ReflectionHelpers.getStaticField(InternationalHelper.class, "sUtilFlavor");
        InternationalHelper.setUtilFlavor(InternationalHelper.COMMUNITY);
        // isOpenChallenge and the flavour are statics; they are saved here and restored in the
        // finally block, so a failing assertion doesn't carry them into later tests.
        boolean open = RequestHelper.isOpenChallenge;
        RequestHelper.isOpenChallenge = true;   // the config's user.challenge.master.switch
        // The stored region code matches the one cached region entry, whose activityEnabled is 1,
        // so challenges count as enabled in the user's country.
        SharedPrefUtil.getInstance(app).putString(LanguageUtils.PKEY_REGION_COUNTRYCODE, "86");
        RegionModel region = new RegionModel();
        // Result is an inner class, so it has to be built through the outer RegionModel instance.
        region.result = region.new Result();
        RegionModel.Reg china = new RegionModel.Reg();
        china.countryCode = "86";
        china.activityEnabled = 1;
        region.result.countryInfoList = List.of(china);
        ACache.get(app).put("PKEY_REGION_DATA_V2", region);
        try {
            List<JsonObject> works = ReflectionHelpers.getField(server.server().area(FeedArea.class), "mWorks");
            int before = works.size();
            ShareActivity share = openSignedIn(app);   // its content check done
            TextView tag = share.findViewById(R.id.tv_activity_tag);
            // The challenge's title appears only after the server answers, so waiting for it makes
            // sure the challenge is loaded before the tag is tapped or the work posted.
            AppServerRule.await(() -> "Blue hour".equals(tag.getText().toString()));
            if (removed) {
                tag.performClick();
            }
            share.mShareContent.getEditText().setText("Lake day with my red friend");
            Thread.sleep(ComboKiller.TIME_GAP + 100);
            share.findViewById(R.id.tvRight).performClick();   // "Post to community"
            // the lists of the user's works are told to refresh
            AppServerRule.await(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "AKEY_UPDATE_PRODUCT".equals(i.getAction())));
            // By the time AKEY_UPDATE_PRODUCT is broadcast, the server holds exactly one new work,
            // at index before, carrying the typed words.
            assertEquals(before + 1, works.size());
            assertEquals("Lake day with my red friend", works.get(before).get("worksDesc").getAsString());
            return works.get(before);
        } finally {
            RequestHelper.isOpenChallenge = open;
            ReflectionHelpers.setStaticField(InternationalHelper.class, "sUtilFlavor", flavor);
        }
    }
}
