package com.eltator.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.eltator.rn.module.VSRNBridgeModule;
import com.eltator.rn.packages.RNBridgePackage;
import com.eltator.server.AppServerRule;
import com.eltator.ui.WapActivity;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;
import com.eltator.ui.mine.LoginState;
import com.telmetor.baseframework.utils.AppUtil;
import com.telmetor.baseframework.utils.SharedPrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import unnamed.UrlRouter;

/**
 * React Native pages: a versa://reactnative link opens the page with its module, route and
 * arguments; the page fetches its bundle and renders it; the page's native module answers the
 * login state, the app's parameters and the server's data.
 */
@RunWith(RobolectricTestRunner.class)
public class RNActivityTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    @Before
    public void freshProcess() throws Exception {
        ReflectionHelpers.setStaticField(SharedPrefUtil.class, "sharedPrefs", null);
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
    }

    /** Leaves no signed-in user in the prefs cache for the next test class. */
    @After
    public void forgetPrefs() throws Exception {
        ReflectionHelpers.setStaticField(SharedPrefUtil.class, "sharedPrefs", null);
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
    }

    /** A JS promise: what it was resolved or rejected with. */
    private static class Answer implements Promise {
        /**
         * Values in call order; for example, two isLogin calls around loginSuccess give [false,
         * true].
         */
        final List<Object> values = new ArrayList<>();

        @Override
        public void resolve(Object value) {
            values.add(value);
        }

        @Override
        public void reject(String code, String message) {
            // The message is wrapped in an Exception so resolves and rejects share one list; the
            // code is not kept.
            values.add(new Exception(message));
        }

        @Override
        public void reject(Throwable throwable) {
            values.add(throwable);
        }
    }

    @Test
    public void linkOpensThePageWhichRendersItsFetchedBundle() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The module parameter becomes moduleFileName and route becomes moduleName; any other
        // parameter, such as from, goes into the initProp bundle.
        assertTrue(UrlRouter.openUrl(host, "", "versa://reactnative?module=subscribe&route=subscribePage&from=banner", false));
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals("subscribe", open.getStringExtra("moduleFileName"));
        assertEquals("subscribePage", open.getStringExtra("moduleName"));
        assertEquals("banner", open.getBundleExtra("initProp").getString("from"));
        // An https link opens WapActivity, while an ftp link is not handled and returns false.
        assertTrue(UrlRouter.openUrl(host, "A", "https://example.org/a", false));
        assertEquals(WapActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertFalse(UrlRouter.openUrl(host, "A", "ftp://example.org/a", false));

        RNActivity page = Robolectric.buildActivity(RNActivity.class, open).setup().get();
        // The wait ends once the content view's first child is the gesture handler root view.
        AppServerRule.await(() -> ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0) instanceof RNGestureHandlerEnabledRootView);
    }

    @Test
    public void nativeModuleAnswersThePage() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The bridge module is the first module the package creates, and it is named VSRNBridge.
        VSRNBridgeModule module = new RNBridgePackage(host).createNativeModules(new ReactApplicationContext(host)).get(0);
        assertEquals("VSRNBridge", module.getName());

        Answer login = new Answer();
        // This call comes before loginSuccess and so answers false.
        module.isLogin(login);
        LoginState.loginSuccess(host);
        module.isLogin(login);
        assertEquals(java.util.Arrays.asList(false, true), login.values);

        Answer params = new Answer();
        // The map resolved here carries the device id stored for this app.
        module.getUserInfo(Arguments.createMap(), params);
        assertEquals(AppUtil.getStoredDeviceId(host), ((WritableMap) params.values.get(0)).getString("deviceId"));

        // The request names the HTTP method and the interface; the module resolves with the test
        // server's reply to "tips".
        WritableMap request = Arguments.createMap();
        request.putString("httpMethod", "GET");
        request.putString("interfaceName", "tips");
        Answer data = new Answer();
        module.fetchData(request, data);
        AppServerRule.await(() -> !data.values.isEmpty());
        assertTrue(String.valueOf(data.values.get(0)).contains("The style is on its way"));
    }

    @Test
    public void loginCallOfThePageIsAnswered() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VSRNBridgeModule module = new RNBridgePackage(host).createNativeModules(new ReactApplicationContext(host)).get(0);
        Answer login = new Answer();
        // goLogin answers its promise and starts an activity on the host during the call itself,
        // so both are checked with no wait.
        module.goLogin(Arguments.createMap(), login);
        assertEquals(1, login.values.size());   // the page waits on it
        assertTrue(shadowOf(host).getNextStartedActivity() != null);   // the login screen
    }
}
