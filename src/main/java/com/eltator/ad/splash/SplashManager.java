/*
 * Splash ad manager with fixed config and callback types, a default show time, and queries for ad
 * duration, loading state and load success.
 */
package com.eltator.ad.splash;

import com.eltator.ad.AdManager;

public interface SplashManager
    extends AdManager<SplashAdConfig, SplashAdLoadCallback<SplashAdConfig>, SplashAdShowCallback> {
    int DEFAULT_AD_SHOW_TIME = 5000;

    float getAdDuration();

    boolean isLoading();

    boolean loadSuccess();
}
