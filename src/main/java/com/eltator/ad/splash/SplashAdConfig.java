/*
 * Splash ad settings on top of the base ad config: the view group that receives the ad, and a load
 * timeout.
 */
package com.eltator.ad.splash;

import android.view.ViewGroup;

import com.eltator.ad.AdConfig;

public interface SplashAdConfig extends AdConfig {
    ViewGroup getContainer();

    int getLoadTimeout();

    void setContainer(ViewGroup adContainer);

    void setLoadTimeout(int timeout);
}
