/*
 * Drives the in-app browser's "versa" JavaScript bridge by calling the Java object that the
 * WebView registered, against a local test server. Before each test, the static and framework
 * preference caches are cleared and a WapActivity is built on the server's friends page. The
 * bridge is then taken from the WebView. Each test calls a bridge method and checks its effect. It
 * may be the next started activity, found through next() after idling the main looper, or
 * JavaScript evaluated back into the page, a broadcast, a saved file or the server's recorded
 * follows. The caches are cleared again afterwards so that a signed-in user does not leak into
 * later tests.
 */
package com.eltator.ui.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.PopupWindow;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.eltator.R;
import com.eltator.model.UserInfo;
import com.eltator.server.AccountArea;
import com.eltator.server.AppServerRule;
import com.eltator.ui.selectphoto.SelectPhotoActivity;
import com.eltator.ui.WapActivity;
import com.eltator.ui.home.PersonalWorkDetailActivity;
import com.eltator.ui.home.PersonalWorkListActivity;
import com.eltator.ui.login.LoginActivity;
import com.eltator.ui.mine.AccountTestSupport;
import com.eltator.ui.mine.LoginState;
import com.eltator.ui.mine.PersonalActivity;
import com.eltator.util.ImageUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telmetor.baseframework.utils.AppUtil;
import com.telmetor.baseframework.utils.SharedPrefUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The in-app browser: a page of the server opens with the "versa" bridge, whose calls open the
 * app's screens (work, personal page, a story's works list), answer the user's info, ask for the
 * login, follow a user, hand a picture chosen from the album back to the page, save the page's
 * picture to the album, and close the page.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    /**
     * Runs the local app server for each test; the page URL and the follow check both go through
     * it.
     */
    @Rule
    public final AppServerRule server = new AppServerRule();

    private WapActivity page;
    private JsBridge bridge;

    @Before
    public void openPage() throws Exception {
        // Clearing SharedPrefUtil's static instance and the ContextImpl prefs cache makes each
        // test start with no stored user or token.
        ReflectionHelpers.setStaticField(SharedPrefUtil.class, "sharedPrefs", null);
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
        Intent intent = new Intent().putExtra(WapActivity.WEB_URL, server.server().url() + "wap/friends").putExtra(WapActivity.WEB_TITLE, "Friends");
        page = Robolectric.buildActivity(WapActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.wap_webview);
        // Confirms the WebView actually loaded the local server's page rather than some other
        // configured host.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("127.0.0.1:"));
        // Bridge methods are invoked directly on the registered Java object, bypassing JavaScript;
        // the page sees only the results evaluated back into it.
        bridge = (JsBridge) shadowOf(web).getJavascriptInterface("versa");
    }

    /** Leaves no signed-in user in the prefs cache for the next test class. */
    @After
    public void forgetPrefs() throws Exception {
        ReflectionHelpers.setStaticField(SharedPrefUtil.class, "sharedPrefs", null);
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
    }

    /**
     * Idles the main looper so any activity start the bridge posted there has happened, then pops
     * the next started intent; it returns null when nothing was started.
     */
    private Intent next() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void bridgeOpensTheAppsScreensAndClosesThePage() {
        bridge.startPicDetail("w2", "0");
        Intent work = next();
        assertEquals(PersonalWorkDetailActivity.class.getName(), work.getComponent().getClassName());
        assertEquals("w2", work.getStringExtra("IKEY_WORK_ID"));

        bridge.startPersonal("u1002");
        assertEquals("u1002", next().getStringExtra("FKEY_USER_ID"));

        bridge.gotoVersaStory("Magic sky", "sky");
        Intent story = next();
        assertEquals(PersonalWorkListActivity.class.getName(), story.getComponent().getClassName());
        // The story's tag id "sky" ends up as the tabId query parameter of the list's relative
        // URL.
        assertEquals("community/feed/tag/works?tabId=sky", story.getStringExtra("tabUrl"));
        bridge.gotoVersaStory("Magic sky", "");
        // An empty tag id starts no screen at all.
        assertNull(next());

        bridge.closeWebview();
        // Called only to flush the main looper so the posted finish takes effect.
        next();
        assertTrue(page.isFinishing());
    }

    @Test
    public void userInfoAndLoginFollowTheSignedInUser() {
        JsonObject signedOut = JsonParser.parseString(bridge.userInfo()).getAsJsonObject();
        // Even when signed out, userInfo returns JSON with a device section holding the stored
        // device id.
        assertEquals(AppUtil.getStoredDeviceId(page), signedOut.getAsJsonObject("device").get("deviceId").getAsString());
        bridge.login();
        // When signed out, login opens the login screen.
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

        UserInfo user = new UserInfo();
        user.result = new UserInfo.Result();
        // Saves an empty user result and marks the login done, so the only token the bridge can
        // report is the one put into prefs next.
        LoginState.saveUserInfo(page, user);
        LoginState.loginSuccess(page);
        SharedPrefUtil.getInstance(page).putString("PKEY_USER_TOKEN", "token-1");
        JsonObject signedIn = JsonParser.parseString(bridge.userInfo()).getAsJsonObject();
        assertEquals("token-1", signedIn.getAsJsonObject("result").get("userToken").getAsString());
        bridge.login();
        // When already signed in, login starts no screen; instead it sends the
        // AKEY_REFRESH_WEB_LOGIN broadcast checked below.
        assertNull(next());
        assertTrue(shadowOf(page.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "AKEY_REFRESH_WEB_LOGIN".equals(i.getAction())));
    }

    @Test
    public void chosenAlbumPictureGoesBackToThePage() throws Exception {
        bridge.chooseImage();
        shadowOf(Looper.getMainLooper()).idle();
        // chooseImage shows a popup whose album entry leads to the photo picker.
        PopupWindow popup = shadowOf(page.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tvAlbum).performClick();
        Intent pick = next();
        assertEquals(SelectPhotoActivity.class.getName(), pick.getComponent().getClassName());

        File picture = new File(page.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Hands back the picker's result the way SelectPhotoActivity would, with the chosen file's
        // path in IMG_PATH.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("IMG_PATH", picture.getPath()));
        WebView web = page.findViewById(R.id.wap_webview);
        // Waits until the page has been called with chooseImageSuccess and a quoted string
        // argument carrying the picture.
        AppServerRule.await(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).startsWith("chooseImageSuccess('"));
    }

    @Test
    public void savePhotoSavesThePagesPictureIntoANewCameraFolder() throws Exception {
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // The DCIM/Camera folder starts absent, so the test proves savePhoto creates it.
        assertFalse(camera.exists());
        // The picture arrives base64-encoded, as a page would send it.
        bridge.savePhoto(ImageUtils.imageToBase64(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        WebView web = page.findViewById(R.id.wap_webview);
        AppServerRule.await(() -> "savePhotoSuccess()".equals(shadowOf(web).getLastEvaluatedJavascript()));
        // Exactly one file is written into the new folder.
        assertEquals(1, camera.list().length);
    }

    @Test
    public void followFromThePageReachesTheServer() throws Exception {
        // Signs in through the server as the seeded user whose uid, checked below, is u1001.
        AccountTestSupport.signIn(page, "13800000001", "secret123");

        bridge.followPerson("u1002");
        AccountArea accounts = server.server().area(AccountArea.class);
        // The follow happens asynchronously, so the test waits for the server's account area to
        // record u1002 among u1001's follows.
        AppServerRule.await(() -> accounts.followingOf("u1001").contains("u1002"));
    }
}
