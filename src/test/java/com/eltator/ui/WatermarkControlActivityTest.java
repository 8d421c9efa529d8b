/*
 * Drives the watermark eraser settings screen against AppServerRule's test server. One test signs
 * in, waits for an eraser count of 2 and turns the switch on. It then sends a Twitter upload
 * broadcast and a WeChat OK response and checks that the count rises after each. Two more tests
 * set the flavour and a selected region in ACache, open the screen from settings, and check which
 * share channels are visible and what each share hands over: the Weibo message, the WeChat
 * requests caught by a proxy, or the Facebook share card written to the cache. The flavour is
 * restored in finally blocks.
 */
package com.eltator.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.volley.cache.ACache;
import com.eltator.R;
import com.eltator.model.RegionModel;
import com.eltator.model.ShareModel;
import com.eltator.server.AppServerRule;
import com.eltator.ui.mine.AccountTestSupport;
import com.eltator.ui.mine.SettingMoreActivity;
import com.eltator.ui.watermark.WatermarkResourceLoader;
import com.eltator.util.ComboKiller;
import com.eltator.util.InternationalHelper;
import com.eltator.util.ShareRequest;
import com.eltator.view.SwitchButton;
import com.eltator.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.telmetor.baseframework.utils.StorageUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.PackageUtils;
import unnamed.ShareConfig;
import unnamed.WeiboShareHelper;
import unnamed.WxApiHolder;

/** The watermark eraser settings: the switch, erasers earned by a share that the share apps confirm, its share channels in China and abroad, its Weibo share (not installed, then installed), its Moments and WeChat web pages and its picture shares abroad. */
@RunWith(RobolectricTestRunner.class)
public class WatermarkControlActivityTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    @Test
    public void theEraserSwitchesOnAndConfirmedSharesEarnMore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountTestSupport.signIn(app, "13800000001", "secret123");
        // Clears an earlier test's eraser count, so the wait below for 2 is met only by this
        // server's answer.
        WatermarkResourceLoader.mEraserNum = -1;
        WatermarkControlActivity screen = Robolectric.buildActivity(WatermarkControlActivity.class).setup().get();
        AppServerRule.await(() -> WatermarkResourceLoader.getCount() == 2);   // the device's first erasers

        ((SwitchButton) screen.findViewById(R.id.watermark_eraser_toggle)).setChecked(true);
        assertTrue(SharedPrefUtil.getInstance(app).getBool(WatermarkControlActivity.USE_ERASER, false));

        // a tweet posted: Twitter's composer tells the manifest's TwitterShareReceiver, which tells the screen
        app.sendBroadcast(new Intent("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS").putExtra("EXTRA_TWEET_ID", 7L));
        shadowOf(Looper.getMainLooper()).idle();
        AppServerRule.await(() -> WatermarkResourceLoader.getCount() > 2);
        // afterTweet keeps the count, so the WeChat reward below is checked as a further rise.
        int afterTweet = WatermarkResourceLoader.getCount();

        // WeChat answers a share: WXEntryActivity says so and tells the screen
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        // create() is enough here: onResp is called on the activity directly with an ERR_OK
        // response, as if WeChat had answered.
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(shared);
        AppServerRule.await(() -> WatermarkResourceLoader.getCount() > afterTweet);
        assertTrue(ShadowToast.showedToast(app.getString(R.string.share_success)));
    }

    @Test
    public void theCommunitysWeiboMomentsAndWeChatSharesTakeTheServersShareTexts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int flavor = ReflectionHelpers.getStaticField(InternationalHelper.class, "sUtilFlavor");
        // The community flavour together with CN as the selected region makes the screen show the
        // channels used in China and hide Facebook, Instagram and Twitter.
        InternationalHelper.setUtilFlavor(InternationalHelper.COMMUNITY);   // a community phone, China picked as its region
        RegionModel.Reg china = new RegionModel.Reg();
        china.countryCode = "CN";
        ACache.get(app).put("PKEY_SELECT_REGION_NEW", china);
        try {
            AccountTestSupport.signIn(app, "13800000001", "secret123");
            WatermarkControlActivity screen = openFromSettings(app);
            for (int id : new int[] {R.id.watermark_share_fb, R.id.watermark_share_ins, R.id.watermark_share_twitter}) {
                assertEquals(View.GONE, screen.findViewById(id).getVisibility());   // the channels abroad stay hidden in China
            }
            for (int id : new int[] {R.id.watermark_share_wechat, R.id.watermark_share_timeline, R.id.watermark_share_weibo, R.id.watermark_share_qq}) {
                assertEquals(View.VISIBLE, screen.findViewById(id).getVisibility());
            }
            // mShareRequest holds share/info's entries per channel; the Weibo share needs its
            // entry, so the wait is for that one.
            ShareRequest shares = ReflectionHelpers.getField(screen, "mShareRequest");
            AppServerRule.await(() -> shares.getShare("weibo") != null);   // share/info's reward entries
            ReflectionHelpers.setStaticField(ComboKiller.class, "mLastClickTime", 0L);
            screen.findViewById(R.id.watermark_share_weibo).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // With Weibo absent, the tap ends in an alert titled as not installed rather than the
            // generic error toast.
            assertFalse(ShadowToast.showedToast(app.getString(R.string.video_record_error)));
            Dialog alert = ShadowDialog.getLatestDialog();
            assertEquals("Weibo is not installed", ((TextView) alert.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());

            PackageInfo weibo = new PackageInfo();
            weibo.packageName = "com.sina.weibo";
            // Robolectric's package manager now reports the Weibo package, so the same tap goes on
            // to download the share picture and hand a message to the Weibo SDK.
            shadowOf(app.getPackageManager()).installPackage(weibo);   // then with Weibo installed
            ReflectionHelpers.setStaticField(ComboKiller.class, "mLastClickTime", 0L);
            screen.findViewById(R.id.watermark_share_weibo).performClick();
            WeiboShareHelper helper = screen.getShareCenter().weiboShare;
            // Waits until either the SDK api is set or any toast has shown; the next line rules
            // out the toast case.
            AppServerRule.await(() -> ReflectionHelpers.getField(helper, "api") != null || ShadowToast.shownToastCount() > 0);
            assertEquals(0, ShadowToast.shownToastCount());   // no download error
            WeiboMultiMessage sent = ReflectionHelpers.getField(ReflectionHelpers.getField(helper, "api"), "mShared");   // what the Weibo SDK was handed
            assertEquals("https://www.eltator.com/invite", sent.mediaObject.actionUrl);
            File picture = screen.getShareCenter().getCacheFile(Uri.parse(shares.getShare("weibo").imageUrl));   // the served share picture, downloaded
            // The thumbnail must equal the downloaded share picture after loadScaledBitmap with
            // 100 and toByteArray, which shows that the served picture is what gets sent.
            assertArrayEquals(PackageUtils.toByteArray(PackageUtils.loadScaledBitmap(picture.getPath(), 100)), sent.mediaObject.thumbData);

            // then Moments, on a phone with WeChat: a stand-in for WeChat's API says it is installed and keeps the request
            SendMessageToWX.Req[] toWeChat = new SendMessageToWX.Req[1];
            // The dynamic proxy records the request passed to sendReq and answers true to every
            // IWXAPI call, so checks such as whether WeChat is installed pass.
            IWXAPI weChat = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] {IWXAPI.class}, (proxy, method, args) -> {
                if (method.getName().equals("sendReq")) toWeChat[0] = (SendMessageToWX.Req) args[0];
                return true;
            });
            // Putting the proxy into the share center's config as weChat, wrapped in WxApiHolder,
            // makes the screen's WeChat taps reach it.
            ReflectionHelpers.setField(screen.getShareCenter().config, "weChat", new WxApiHolder(weChat, ShareConfig.MINI_PROGRAM_ID, false));
            ReflectionHelpers.setStaticField(ComboKiller.class, "mLastClickTime", 0L);
            screen.findViewById(R.id.watermark_share_timeline).performClick();
            AppServerRule.await(() -> toWeChat[0] != null);
            ShareModel.Share timeline = shares.getShare("wechatTimeline");
            assertEquals(timeline.title, toWeChat[0].message.title);
            assertEquals(timeline.link, ((WXWebpageObject) toWeChat[0].message.mediaObject).webpageUrl);
            File timelinePicture = screen.getShareCenter().getCacheFile(Uri.parse(timeline.imageUrl));
            assertArrayEquals(PackageUtils.toByteArray(PackageUtils.loadScaledBitmap(timelinePicture.getPath(), 100)), toWeChat[0].message.thumbData);
            // Moments uses the timeline scene, while the WeChat button below must use the session
            // scene.
            assertEquals(SendMessageToWX.Req.WXSceneTimeline, toWeChat[0].scene);
            toWeChat[0] = null;   // and WeChat's own button goes to a chat, titled by share/info's WeChat entry
            ReflectionHelpers.setStaticField(ComboKiller.class, "mLastClickTime", 0L);
            screen.findViewById(R.id.watermark_share_wechat).performClick();
            AppServerRule.await(() -> toWeChat[0] != null);
            assertEquals(SendMessageToWX.Req.WXSceneSession, toWeChat[0].scene);
            assertEquals(shares.getShare("wechat").title, toWeChat[0].message.title);
        } finally {
            ReflectionHelpers.setStaticField(InternationalHelper.class, "sUtilFlavor", flavor);
        }
    }

    @Test
    public void aUsFacebookShareDrawsAServedSharePicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int flavor = ReflectionHelpers.getStaticField(InternationalHelper.class, "sUtilFlavor");
        // The UTIL flavour with the US selected is the case where the screen shows Facebook.
        InternationalHelper.setUtilFlavor(InternationalHelper.UTIL);   // a phone outside the community region, the US picked
        RegionModel.Reg us = new RegionModel.Reg();
        us.countryCode = "US";
        ACache.get(app).put("PKEY_SELECT_REGION_NEW", us);
        try {
            WatermarkControlActivity screen = openFromSettings(app);
            // getRandomRes is non-null once watermark/resource's share pictures are downloaded;
            // the Facebook card is drawn round one of them.
            AppServerRule.await(() -> WatermarkResourceLoader.getRandomRes() != null);   // watermark/resource's share pictures, downloaded
            File cards = new File(StorageUtil.createCacheFile(app, ""));   // where the page saves its share cards
            ReflectionHelpers.setStaticField(ComboKiller.class, "mLastClickTime", 0L);
            assertEquals(View.VISIBLE, screen.findViewById(R.id.watermark_share_fb).getVisibility());   // abroad the page shows it
            screen.findViewById(R.id.watermark_share_fb).performClick();
            // Facebook isn't installed in the test, so the tap ends in a not-installed alert, and
            // the wait is for that dialog.
            AppServerRule.await(() -> ShadowDialog.getLatestDialog() != null);
            assertFalse(ShadowToast.showedToast(app.getString(R.string.share_fail)));
            Dialog alert = ShadowDialog.getLatestDialog();
            assertEquals("Facebook is not installed", ((TextView) alert.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
            // The newest .jpeg in the cards directory, by modification time, is taken as the card
            // this tap wrote; a non-empty file shows the card was drawn even though Facebook is
            // absent.
            File card = Collections.max(Arrays.asList(cards.listFiles((dir, name) -> name.endsWith(".jpeg"))), Comparator.comparing(File::lastModified));
            assertTrue(card.length() > 0);   // the share card handed to Facebook, drawn round the share picture
        } finally {
            ReflectionHelpers.setStaticField(InternationalHelper.class, "sUtilFlavor", flavor);
        }
    }

    /** Settings → Watermark eraser, with storage granted. */
    private static WatermarkControlActivity openFromSettings(Application app) {
        // Storage permission is granted before the screens are built, so the screen starts with it
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SettingMoreActivity settings = Robolectric.buildActivity(SettingMoreActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.user_eraser).performClick();
        // The settings entry only starts an intent; the eraser screen is built from the intent
        // Robolectric recorded, so it gets what settings sent.
        return Robolectric.buildActivity(WatermarkControlActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
    }
}
