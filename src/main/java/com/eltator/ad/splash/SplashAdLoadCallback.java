/*
 * Splash load callback with a plain onLoaded and one that also passes the config and a duration.
 */
package com.eltator.ad.splash;

import com.eltator.ad.AdLoadCallback;

public interface SplashAdLoadCallback<CONFIG extends SplashAdConfig> extends AdLoadCallback {
    void onLoaded();

    void onLoaded(CONFIG adConfig, float duration);
}
