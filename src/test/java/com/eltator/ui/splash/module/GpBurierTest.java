/*
 * Runs GpBurier's install referrer report against a fake Google Play. installPlayStore registers
 * the Play package, its referrer service with the bind action, and a binder stub that answers with
 * a fixed referrer and timestamps. setUp clears the static VersaDatabase and SharedPrefUtil
 * instances, so each test gets fresh ones bound to this activity's context. reported polls the
 * statistics table for rows of the referrer event. The first test checks a single row and the
 * stored flag, then that a second run adds no row; the second checks the flag stays unset when
 * Play is missing.
 */
package com.eltator.ui.splash.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.eltator.backup.VersaDatabase;
import com.eltator.statistics.versa.VersaStatisticsReportData;
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.telmetor.baseframework.utils.AppUtil;
import com.telmetor.baseframework.utils.SharedPrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The install referrer that Google Play keeps for the install is reported once. */
@RunWith(RobolectricTestRunner.class)
public class GpBurierTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // App code reads this static context, so it is set before any of it runs.
        AppUtil.context = activity.getApplicationContext();
        ReflectionHelpers.setStaticField(VersaDatabase.class, "sInstance", null);
        ReflectionHelpers.setStaticField(SharedPrefUtil.class, "sharedPrefs", null);
        SharedPrefUtil.getInstance(activity.getApplicationContext());
    }

    /** What a device with Google Play has: its referrer service, answering for this install. */
    private void installPlayStore() {
        PackageInfo play = new PackageInfo();
        play.packageName = "com.android.vending";
        play.versionCode = 80837300;
        shadowOf(activity.getPackageManager()).installPackage(play);
        // The component Robolectric resolves for the referrer bind action; binding to it hands
        // back the stub below.
        ComponentName service = new ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        shadowOf(activity.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(activity.getPackageManager()).addIntentFilterForService(service,
                new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(service, new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle getInstallReferrer(Bundle request) {
                Bundle answer = new Bundle();
                // The answer echoes the package it was asked for, so the check on "campaign42 for
                // com.eltator" also proves the request named this app.
                answer.putString("install_referrer", "campaign42 for " + request.getString("package_name"));
                // Timestamps in seconds; the report's ClickTimes is checked against the click
                // timestamp.
                answer.putLong("referrer_click_timestamp_seconds", 1700000000L);
                answer.putLong("install_begin_timestamp_seconds", 1700000060L);
                return answer;
            }
        });
    }

    /** The referrer's rows (the app's start records events of its own). */
    private List<VersaStatisticsReportData> reported() throws InterruptedException {
        List<VersaStatisticsReportData> rows = new java.util.ArrayList<>();
        // Up to 300 rounds of 100 ms, about 30 s; it returns as soon as any referrer row is there,
        // or an empty list when time runs out.
        for (int i = 0; i < 300 && rows.isEmpty(); i++) {
            Thread.sleep(100);
            rows.clear();
            for (VersaStatisticsReportData row : VersaDatabase.getInstance().statisticsDao().getStatistics()) {
                // Only referrer rows count: other events in the table are skipped.
                if ("InstallReferrerClient".equals(row.getEventId())) rows.add(row);
            }
        }
        return rows;
    }

    @Test
    public void referrerIsReportedOnceAndMarked() throws Exception {
        installPlayStore();
        new GpBurier(activity).gpBuryingPoint();
        shadowOf(Looper.getMainLooper()).idle();

        List<VersaStatisticsReportData> rows = reported();
        assertEquals(1, rows.size());
        assertEquals("InstallReferrerClient", rows.get(0).getEventId());
        // The event data is the failure message, so a mismatch shows what was reported.
        assertTrue(rows.get(0).getEventData(), rows.get(0).getEventData().contains("\"from\":\"campaign42 for com.eltator\""));
        assertTrue(rows.get(0).getEventData().contains("\"ClickTimes\":\"1700000000\""));
        assertTrue(SharedPrefUtil.getInstance(activity).getBool("HAS_REPORTED_INSTALL_REFFERER", false));

        new GpBurier(activity).gpBuryingPoint();   // a later start
        shadowOf(Looper.getMainLooper()).idle();
        // Gives a second report time to be written before counting, since reported returns at once
        // when the first row is already there.
        Thread.sleep(300);
        assertEquals(1, reported().size());
    }

    @Test
    public void withoutGooglePlayNothingIsMarkedSoALaterStartTriesAgain() throws Exception {
        new GpBurier(activity).gpBuryingPoint();
        shadowOf(Looper.getMainLooper()).idle();

        // Without Play no referrer is reported, and the flag stays false, so the next start tries
        // again.
        assertFalse(SharedPrefUtil.getInstance(activity).getBool("HAS_REPORTED_INSTALL_REFFERER", false));
    }
}
