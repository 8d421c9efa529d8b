/*
 * Drives each social sign-in path from its answer. WeChat answers go straight to
 * WXEntryActivity.onResp. Facebook and Instagram are tapped on EnLoginActivity and answered
 * through the page they open: a result intent for Facebook, a redirect URL for Instagram. A
 * success is checked through LoginState once the test server has signed the user in, and a failure
 * must leave LoginState signed out and the login screen open. LoginBroadcastReceiver.isNeedDeal is
 * a static flag read by the relay, so the tests set it before a WeChat answer that should be
 * handled.
 */
package com.eltator.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.eltator.R;
import com.eltator.server.AppServerRule;
import com.eltator.ui.login.EnLoginActivity;
import com.eltator.ui.login.LoginActivity;
import com.eltator.ui.login.auth.InstagramAuthorise;
import com.eltator.view.LoginBroadcastReceiver;
import com.eltator.wxapi.WXEntryActivity;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A social sign-in's answer (WeChat's relayed by WXEntryActivity, Facebook's, Instagram's) signs in on the server and saves the user. */
@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {

    /**
     * JUnit rule supplying the server that the app's requests reach in each test; server() gives
     * its url, used for the Instagram page below.
     */
    @Rule
    public final AppServerRule server = new AppServerRule();

    /**
     * Hands WeChat's authorisation answer, with the given error code and code, to a freshly
     * created WXEntryActivity, the receiver the WeChat SDK delivers it to.
     */
    private void wechatAnswers(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
    }

    @Test
    public void wechatSignInSavesTheServersUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Marks a sign-in as pending; without it the relayed answer is ignored, as the second half
        // of this test shows.
        LoginBroadcastReceiver.isNeedDeal = true;
        wechatAnswers(BaseResp.ErrCode.ERR_OK, "wx-ava");
        // Sign-in finishes asynchronously after the server answers, so the test waits on
        // LoginState instead of asserting at once.
        AppServerRule.await(() -> LoginState.isLogin(app));
        // the seeded account bound to this WeChat identity
        assertEquals("u1003", LoginState.getUid(app));
        assertFalse(LoginState.getUserToken(app).isEmpty());

        // a cancelled answer ends the wait and signs no one in; without a pending sign-in an answer is ignored;
        // a new identity makes a new account
        LoginState.loginOut(app);
        // Signed out, and with the flag not set again, the same code that signed Ava in must now
        // do nothing.
        wechatAnswers(BaseResp.ErrCode.ERR_OK, "wx-ava");
        shadowOf(Looper.getMainLooper()).idle();
        LoginBroadcastReceiver.isNeedDeal = true;
        wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LoginState.isLogin(app));
        // The cancelled answer clears the pending flag, so it has to be set again before the next
        // answer counts.
        assertFalse(LoginBroadcastReceiver.isNeedDeal);
        LoginBroadcastReceiver.isNeedDeal = true;
        wechatAnswers(BaseResp.ErrCode.ERR_OK, "wx-new-1234");
        AppServerRule.await(() -> LoginState.isLogin(app));
        assertNotEquals("u1003", LoginState.getUid(app));
        // The new account gets a generated name with the wechat_ prefix.
        assertTrue(LoginState.getUserName(app).startsWith("wechat_"));
    }

    @Test
    public void withoutTheAppsSocialSignInEndsOnTheLoginScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Taps the WeChat, QQ and Weibo icons in turn on a test device where none of these apps is
        // present.
        for (int id : new int[]{R.id.iv_weixin, R.id.iv_qq, R.id.iv_weibo}) {
            login.onClickView(login.findViewById(id));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Weibo's tap reports its app missing, while WeChat's tap never gets as far as announcing
        // its start.
        assertTrue(ShadowToast.showedToast(app.getString(R.string.uninstall_weibo)));
        assertFalse(ShadowToast.showedToast(app.getString(R.string.start_weixin)));
        // no sign-in result reaches the screen, which stays
        assertFalse(login.isFinishing());
    }

    @Test
    public void facebookSignsInWithTheTokenOfItsLoginPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EnLoginActivity login = Robolectric.buildActivity(EnLoginActivity.class).setup().get();
        login.onClickInternationalView(login.findViewById(R.id.iv_twitter));   // Twitter Kit: no account
        login.onClickInternationalView(login.findViewById(R.id.iv_facebk));
        // Consumes the intent that the Facebook tap started for a result and checks that it is the
        // Facebook SDK's login page.
        ShadowActivity.IntentForResult page = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), page.intent.getComponent().getClassName());
        // a phone without a Facebook session: the page closes with no account, and the screen stays
        shadowOf(login).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LoginState.isLogin(app));
        assertFalse(login.isFinishing());

        // the page's answer for a signed-in Facebook user: its token signs in on the server
        login.onClickInternationalView(login.findViewById(R.id.iv_facebk));
        page = shadowOf(login).getNextStartedActivityForResult();
        // Reads the login request the Facebook SDK put into the page's intent, so the token built
        // next carries the same application id and permissions that request asked for.
        LoginClient.Request request = page.intent.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        AccessToken token = new AccessToken("fb-token-7788", request.getApplicationId(), "fb-1", request.getPermissions(), null, null, null, null, null, null);
        // Returns the page's success result in the shape the SDK's LoginFragment uses, with a
        // token result tied to that request.
        shadowOf(login).receiveResult(page.intent, Activity.RESULT_OK,
                new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token)));
        AppServerRule.await(() -> LoginState.isLogin(app));
        // The name ends with the same digits as the token built above, so the account comes from
        // the token the page returned.
        assertEquals("facebook_7788", LoginState.getUserName(app));
    }

    @Test
    public void instagramSignsInWithTheTokenItsPageRedirectsWith() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Points the authorisation page at the test server, so the URL the web view is asked to
        // load can be checked against it.
        InstagramAuthorise.setAuthorizeUrl(server.server().url() + "oauth/authorize");
        EnLoginActivity login = Robolectric.buildActivity(EnLoginActivity.class).setup().get();
        // First a denial carried in the query, then a token carried in the fragment; each round
        // taps Instagram anew, because the dialog closes after either answer.
        for (String redirect : new String[]{"?error=access_denied&error_description=The+user+denied", "#access_token=ig-token-5566"}) {
            login.onClickInternationalView(login.findViewById(R.id.iv_ins));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The dialog's content view holds the web view as its first child.
            WebView page = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
            assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(server.server().url() + "oauth/authorize?client_id="));
            // Robolectric's web view loads no page: the redirect the page makes after the user's answer
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, InstagramAuthorise.REDIRECT_URL + redirect);
            // Either redirect closes the dialog straight away, before any queued work has run.
            assertFalse(dialog.isShowing());
            shadowOf(Looper.getMainLooper()).idle();
        }
        AppServerRule.await(() -> LoginState.isLogin(app));
        // As with Facebook, the name ends with the digits of the token in the redirect.
        assertEquals("instagram_5566", LoginState.getUserName(app));
    }
}
