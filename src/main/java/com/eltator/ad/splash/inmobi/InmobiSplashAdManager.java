package com.eltator.ad.splash.inmobi;

import android.content.Context;

import com.eltator.ad.AdException;
import com.eltator.ad.splash.SplashAdConfig;
import com.eltator.ad.splash.SplashAdLoadCallback;
import com.eltator.ad.splash.SplashAdShowCallback;
import com.eltator.ad.splash.SplashManager;

/**
 * Third-party splash ads from InMobi. The InMobi SDK is an ad service that is not part of this
 * build, so this manager answers as a device without it would: no ad ever loads, a load reports
 * an error and a show reports that there is nothing to show.
 */
public class InmobiSplashAdManager implements SplashManager {

    private static final InmobiSplashAdManager INSTANCE = new InmobiSplashAdManager();

    private InmobiSplashAdManager() {
    }

    public static InmobiSplashAdManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public void loadAd(SplashAdConfig config, SplashAdLoadCallback<SplashAdConfig> callback) {
        if (callback != null) {
            callback.onError(new AdException(-1, "InMobi SDK not available"));
        }
    }

    @Override
    public void show(SplashAdConfig config, SplashAdShowCallback callback) {
        if (callback != null) {
            callback.onAdFailedShow(new AdException(-1, "no InMobi ad loaded"));
        }
    }

    @Override
    public void release() {
    }

    @Override
    public float getAdDuration() {
        return 0;
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public boolean loadSuccess() {
        return false;
    }
}
