package com.eltator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.eltator.server.AppServerRule;
import com.eltator.ui.SplashActivity;
import com.eltator.ui.SplashActivity$2;
import com.eltator.ui.VersaHomeActivity;
import com.eltator.util.InternationalHelper;
import com.telmetor.baseframework.utils.SharedPrefUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The app starts as a launcher starts it and reaches its home screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStartTest {
    @Rule
    public final AppServerRule server = new AppServerRule();

    @Test
    @Config(qualifiers = "zh-rCN")   // the server places a Chinese phone in a community country
    public void launcherStartsTheSplashWhichOpensTheCommunityHome() throws Exception {
        // A first start: no settings kept by an earlier test's app (the language, the region).
        ReflectionHelpers.setStaticField(SharedPrefUtil.class, "sharedPrefs", null);
        ReflectionHelpers.setStaticField(InternationalHelper.class, "sUtilFlavor", 0);
        Application app = RuntimeEnvironment.getApplication();   // created here, as the launcher's start creates it
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        for (int i = 0; i < 3000 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);   // the region and the config come from the server
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(VersaHomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aTapOnASplashAdWithoutALinkStillOpensHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
        for (String ready : new String[]{"mPermissionGranted", "mConfigLoaded", "mAfterRegion"}) {
            ReflectionHelpers.setField(splash, ready, true);
        }
        new SplashActivity$2(splash).onAdClick("spring-sale", "");   // the ad's own listener
        assertNotNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }
}
