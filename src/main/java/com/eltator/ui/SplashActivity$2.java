/*
 * Turns the splash ad's click, show and finish events into report calls and activity flags. A
 * click and a finish both mark the ad as done. A click also stores a non-empty target URL for the
 * home screen.
 */
package com.eltator.ui;

import android.text.TextUtils;

import com.eltator.statistics.AdDataReporter;
import com.eltator.ui.splash.ad.AdFragment;

public class SplashActivity$2 implements AdFragment.VersaAdListener {
    public final SplashActivity activity;

    public SplashActivity$2(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClick(String adId, String toUrl) {
        // Setting mAdClick makes onFinish skip tryToHome, so this method calls it, with or
        // without a URL.
        this.activity.mAdClick = true;
        this.activity.mAdFinish = true;
        AdDataReporter.openAdClickReport(this.activity);
        if (!TextUtils.isEmpty(toUrl)) {
            this.activity.mToUrl = toUrl;
        }
        this.activity.tryToHome();
    }

    @Override
    public void onAdShow(String adId) {
        AdDataReporter.openAdShowReport(this.activity);
    }

    @Override
    public void onFinish() {
        this.activity.mAdFinish = true;
        // After a click, onAdClick has already tried home, so finishing does not try again.
        if (!this.activity.mAdClick) {
            this.activity.tryToHome();
        }
    }
}
