/*
 * A push is delivered as JSON in the INTENT_PUSH extra of DispatchPushIntentActivity, which
 * Robolectric builds and sets up. next reads the screen that activity started. Tests then pass the
 * PageIntent string to a PageDispatcher on a plain host activity to check the second step, which
 * opens the real screen with its extras. Before and after each test, the shared-preferences caches
 * in SharedPrefUtil and ContextImpl are cleared by reflection, so a sign-in saved in one test is
 * not read in the next. The community flavour is set at the start, and the flavour field is reset
 * at the end.
 */
package com.eltator.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.eltator.model.UserInfo;
import com.eltator.ui.VersaHomeActivity;
import com.eltator.ui.WapActivity;
import com.eltator.ui.home.PersonalWorkDetailActivity;
import com.eltator.ui.home.WorkListNewActivity;
import com.eltator.ui.login.LoginActivity;
import com.eltator.ui.mine.LoginState;
import com.eltator.ui.mine.MessageActivity;
import com.eltator.ui.mine.PersonalActivity;
import com.eltator.ui.pro.ProActivity;
import com.eltator.ui.template.TemplateLoadingActivity;
import com.eltator.util.InternationalHelper;
import com.eltator.util.InitializeUtil;
import com.eltator.ui.SplashActivity;
import com.eltator.ui.overseas.OverseasHomeActivity;
import com.telmetor.baseframework.utils.SharedPrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Push routing: a push opens its page through the dispatch screen, which always closes; pages
 * behind the login (messages, follows, a web page that asks for it) go to the login with the push
 * kept, the others, and anything unknown, go on to the home screen, which dispatches them there.
 */
@RunWith(RobolectricTestRunner.class)
public class PageDispatcherTest {

    @Before
    public void communityFlavour() throws Exception {
        // Both caches are cleared, the app's holder and the framework's per-process one, so
        // preferences are read afresh.
        ReflectionHelpers.setStaticField(SharedPrefUtil.class, "sharedPrefs", null);
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
        InternationalHelper.setUtilFlavor(InternationalHelper.COMMUNITY);
    }

    /** Leaves no signed-in user in the prefs cache, nor a flavour, for the next test class. */
    @After
    public void forgetPrefs() throws Exception {
        // Puts the flavour field back to 0 so the next test class does not start in a flavour set
        // here.
        ReflectionHelpers.setStaticField(InternationalHelper.class, "sUtilFlavor", 0);
        ReflectionHelpers.setStaticField(SharedPrefUtil.class, "sharedPrefs", null);
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
    }

    /**
     * Setup runs the dispatch screen's start, which reads the push and starts the next screen.
     */
    private static Activity push(String json) {
        Intent intent = new Intent().putExtra(PageIndex.INTENT_PUSH, json);
        return Robolectric.buildActivity(DispatchPushIntentActivity.class, intent).setup().get();
    }

    /**
     * getNextStartedActivity takes one started intent at a time, so repeated calls read successive
     * starts and return null when none is left.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void signIn(Activity activity) {
        UserInfo user = new UserInfo();
        user.result = new UserInfo.Result();
        user.result.uid = "u1001";
        LoginState.saveUserInfo(activity, user);
        LoginState.loginSuccess(activity);
    }

    @Test
    public void workPushOpensTheWorkThroughHome() {
        // detailFlag "1" comes out as the boolean work flag checked below.
        Activity dispatch = push("{\"type\":\"worksDetail\",\"workId\":\"w1\",\"detailFlag\":\"1\"}");
        Intent home = next(dispatch);
        assertEquals(VersaHomeActivity.class.getName(), home.getComponent().getClassName());
        // Home gets the push as a serializable PageIntent marked as coming from a push.
        PageIntent pageIntent = (PageIntent) home.getSerializableExtra(PageIntent.PAGE_INTENT);
        assertTrue(pageIntent.fromPush);
        assertTrue(dispatch.isFinishing());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The host plays the home screen's part by dispatching the kept JSON itself.
        new PageDispatcher(host).dispatchHomeIntent(pageIntent.intentStr);
        Intent work = next(host);
        assertEquals(PersonalWorkDetailActivity.class.getName(), work.getComponent().getClassName());
        assertEquals("w1", work.getStringExtra("IKEY_WORK_ID"));
        assertTrue(work.getBooleanExtra("IKEY_WORK_FLAG", false));
    }

    @Test
    public void pagesBehindTheLoginAskForItFirst() {
        // No user is signed in, so the message push goes to the login screen.
        Activity messages = push("{\"type\":\"message\"}");
        Intent login = next(messages);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        PageIntent kept = (PageIntent) login.getSerializableExtra(PageIntent.PAGE_INTENT);
        // The push JSON is kept unchanged, so it can be dispatched after the login.
        assertEquals("{\"type\":\"message\"}", kept.intentStr);
        assertTrue(kept.fromPush);

        // An h5 push with login true also needs the login, while one without it opens WapActivity,
        // as shown later.
        Activity web = push("{\"type\":\"h5\",\"url\":\"https://example.org/a\",\"login\":true}");
        assertEquals(LoginActivity.class.getName(), next(web).getComponent().getClassName());

        // The sign-in is saved to shared preferences, so the next push sees a signed-in user.
        signIn(web);
        Activity signedIn = push("{\"type\":\"message\"}");
        assertEquals(VersaHomeActivity.class.getName(), next(signedIn).getComponent().getClassName());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new PageDispatcher(host).dispatch("{\"type\":\"message\"}");
        assertEquals(MessageActivity.class.getName(), next(host).getComponent().getClassName());
        // The attention type opens WorkListNewActivity with the page tag "FollowUpdateActivity".
        new PageDispatcher(host).dispatch("{\"type\":\"attention\"}");
        Intent follows = next(host);
        assertEquals(WorkListNewActivity.class.getName(), follows.getComponent().getClassName());
        assertEquals("FollowUpdateActivity", follows.getStringExtra("IKEY_PAGE_TAG"));
    }

    @Test
    public void eachPageTypeOpensItsScreen() {
        // The vipSubscription push opens ProActivity as the first started screen.
        assertEquals(ProActivity.class.getName(), next(push("{\"type\":\"vipSubscription\"}")).getComponent().getClassName());
        Intent template = next(push("{\"type\":\"template\",\"schema\":\"versa://template?id=T1001\"}"));
        assertEquals(TemplateLoadingActivity.class.getName(), template.getComponent().getClassName());
        // For the invite type, the PageIntent passed on has fromPush false.
        Intent invite = next(push("{\"type\":\"invite\"}"));
        assertFalse(((PageIntent) invite.getSerializableExtra(PageIntent.PAGE_INTENT)).fromPush);
        // JSON that does not parse closes the dispatch screen without starting anything.
        Activity broken = push("not json");
        assertTrue(broken.isFinishing());
        assertEquals(null, next(broken));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new PageDispatcher(host).dispatch("{\"type\":\"personal\",\"uid\":\"u1002\"}");
        Intent user = next(host);
        assertEquals(PersonalActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("u1002", user.getStringExtra("FKEY_USER_ID"));
        // Without a uid, the personal page opens the signed-in user's own center, flagged by
        // INTENT_TO_USERCENTER.
        new PageDispatcher(host).dispatch("{\"type\":\"personal\"}");
        assertTrue(next(host).getBooleanExtra("INTENT_TO_USERCENTER", false));
        new PageDispatcher(host).dispatch("{\"type\":\"h5\",\"url\":\"https://example.org/a\",\"title\":\"A\"}");
        Intent web = next(host);
        assertEquals(WapActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.org/a", web.getStringExtra(WapActivity.WEB_URL));

        // The util flavour takes only the photo push, after the splash when the app has not started.
        InternationalHelper.setUtilFlavor(InternationalHelper.UTIL);
        // Marks the app's init as not started, as on a cold start from the push.
        InitializeUtil.appInitStarted = false;
        // Under the util flavour the photo push starts two screens, read in order by the next two
        // calls.
        Activity photo = push("{\"type\":\"photo\"}");
        assertEquals(OverseasHomeActivity.class.getName(), next(photo).getComponent().getClassName());
        assertEquals(SplashActivity.class.getName(), next(photo).getComponent().getClassName());
        InitializeUtil.appInitStarted = false;   // another start: the photo push's screen started the app's init
        Activity message = push("{\"type\":\"message\"}");
        // Under the util flavour a message push starts only the splash, and no second screen
        // follows.
        assertEquals(SplashActivity.class.getName(), next(message).getComponent().getClassName());
        assertEquals(null, next(message));
    }
}
