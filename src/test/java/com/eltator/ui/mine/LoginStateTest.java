/*
 * Tests that LoginState keeps the signed-in user across a simulated process restart and forgets it
 * on logout. logIn stores a UserInfo the way a login screen does, and lastBroadcast reads the
 * action of the newest broadcast. restart, which also runs before each test, clears the static
 * in-memory preference caches so later reads must come from what was stored.
 */
package com.eltator.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;


import com.eltator.model.UserInfo;
import com.telmetor.baseframework.utils.SharedPrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The signed-in user, saved by the login screens and read back after the app restarts. */
@RunWith(RobolectricTestRunner.class)
public class LoginStateTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void restart() throws Exception {
        // What a new process would not have: every in-memory copy of the preferences.
        ReflectionHelpers.setStaticField(SharedPrefUtil.class, "sharedPrefs", null);
        // ContextImpl is looked up by name through reflection. Clearing its static cache makes the
        // next getSharedPreferences load from storage again.
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
    }

    /** What a login screen does with the server's answer. */
    private void logIn() {
        UserInfo userInfo = new UserInfo();
        userInfo.result = new UserInfo.Result();
        userInfo.result.uid = "u42";
        userInfo.result.nickname = "Ann";
        userInfo.result.userToken = "token-42";
        // A VIP flag of 1 is what makes isUserPro return true after the restart.
        userInfo.result.setIsVip(1);
        // The token is stored under its own key, which getUserToken later reads back.
        SharedPrefUtil.getInstance(context).putString("PKEY_USER_TOKEN", userInfo.result.userToken);
        LoginState.saveUserInfo(context, userInfo);
        // Sends the AKEY_LOGIN broadcast that the first test checks.
        LoginState.loginSuccess(context);
    }

    private String lastBroadcast() {
        List<Intent> intents = shadowOf(context).getBroadcastIntents();
        // Throws if nothing was broadcast, since index size minus one is then -1.
        return intents.get(intents.size() - 1).getAction();
    }

    @Test
    public void loginIsRestoredAfterRestart() throws Exception {
        assertFalse(LoginState.isLogin(context));
        logIn();
        assertEquals("AKEY_LOGIN", lastBroadcast());

        // Called in the middle of the test so the assertions after it read only stored values.
        restart();
        assertTrue(LoginState.isLogin(context));
        assertEquals("u42", LoginState.getUid(context));
        assertEquals("Ann", LoginState.getUserName(context));
        assertEquals("token-42", LoginState.getUserToken(context));
        assertTrue(LoginState.isUserPro(context));
    }

    @Test
    public void logoutClearsTheUserAndBroadcasts() throws Exception {
        logIn();
        LoginState.loginOut(context);
        assertEquals("AKEY_LOGOUT", lastBroadcast());

        restart();
        assertFalse(LoginState.isLogin(context));
        assertNull(LoginState.getUserResultInfo(context));
        // After logout the uid and token read back as empty strings, not null, while the user
        // result itself is null.
        assertEquals("", LoginState.getUid(context));
        assertEquals("", LoginState.getUserToken(context));
        assertFalse(LoginState.isUserPro(context));
    }
}
