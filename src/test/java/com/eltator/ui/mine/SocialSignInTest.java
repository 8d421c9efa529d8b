package com.eltator.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.eltator.R;
import com.eltator.server.AppServerRule;
import com.eltator.ui.login.EnLoginActivity;
import com.eltator.ui.login.LoginActivity;
import com.eltator.view.LoginBroadcastReceiver;
import com.eltator.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A WeChat sign-in result, relayed by WXEntryActivity, signs in on the server and saves the user. */
@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    private void wechatAnswers(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
    }

    @Test
    public void wechatSignInSavesTheServersUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginBroadcastReceiver.isNeedDeal = true;
        wechatAnswers(BaseResp.ErrCode.ERR_OK, "wx-ava");
        AppServerRule.await(() -> LoginState.isLogin(app));
        // the seeded account bound to this WeChat identity
        assertEquals("u1003", LoginState.getUid(app));
        assertFalse(LoginState.getUserToken(app).isEmpty());

        // a cancelled answer ends the wait and signs no one in; without a pending sign-in an answer is ignored;
        // a new identity makes a new account
        LoginState.loginOut(app);
        wechatAnswers(BaseResp.ErrCode.ERR_OK, "wx-ava");
        shadowOf(Looper.getMainLooper()).idle();
        LoginBroadcastReceiver.isNeedDeal = true;
        wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LoginState.isLogin(app));
        assertFalse(LoginBroadcastReceiver.isNeedDeal);
        LoginBroadcastReceiver.isNeedDeal = true;
        wechatAnswers(BaseResp.ErrCode.ERR_OK, "wx-new-1234");
        AppServerRule.await(() -> LoginState.isLogin(app));
        assertNotEquals("u1003", LoginState.getUid(app));
        assertTrue(LoginState.getUserName(app).startsWith("wechat_"));
    }

    @Test
    public void withoutTheAppsSocialSignInEndsOnTheLoginScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        for (int id : new int[]{R.id.iv_weixin, R.id.iv_qq, R.id.iv_weibo}) {
            login.onClickView(login.findViewById(id));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast(app.getString(R.string.uninstall_weibo)));
        assertFalse(ShadowToast.showedToast(app.getString(R.string.start_weixin)));
        // no sign-in result reaches the screen, which stays
        assertFalse(login.isFinishing());
    }

    @Test
    public void withoutFacebookTwitterOrInstagramAccountsTheEnglishLoginStays() {
        Application app = RuntimeEnvironment.getApplication();
        EnLoginActivity login = Robolectric.buildActivity(EnLoginActivity.class).setup().get();
        for (int id : new int[]{R.id.iv_facebk, R.id.iv_twitter, R.id.iv_ins}) {
            login.onClickInternationalView(login.findViewById(id));   // each sign-in answers "not available"
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LoginState.isLogin(app));
        assertFalse(login.isFinishing());
    }
}
