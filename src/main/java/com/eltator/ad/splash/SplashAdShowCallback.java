/*
 * Show events for a splash ad: ready to show with its view, clicked with a url, and finished.
 */
package com.eltator.ad.splash;

import android.view.View;

import com.eltator.ad.AdShowCallback;

public interface SplashAdShowCallback extends AdShowCallback {
    void onAdCanShow(String requestId, View adView);

    void onAdClick(String requestId, String url);

    void onAdFinish();
}
