/*
 * Splash ad config whose load timeout starts at DEFAULT_TIMEOUT and only accepts positive
 * replacements. Orientation is not stored: it always reads 0 and setting it has no effect.
 * Container, context and size start null until their setters run.
 */
package com.eltator.ad.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.eltator.ad.AdSize;

public class DefaultSplashAdConfig implements SplashAdConfig {
    public static final int DEFAULT_TIMEOUT = 3;

    private int mLoadTimeout = DEFAULT_TIMEOUT;
    private ViewGroup mContainer;
    private Context mContext;
    private AdSize mAdSize;

    @Override
    public AdSize getAdSize() {
        return mAdSize;
    }

    @Override
    public ViewGroup getContainer() {
        return mContainer;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public int getOrientation() {
        return 0;
    }

    @Override
    public int getLoadTimeout() {
        return mLoadTimeout;
    }

    @Override
    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    @Override
    public void setContainer(ViewGroup container) {
        mContainer = container;
    }

    @Override
    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public void setOrientation(int orientation) {

    }

    @Override
    public void setLoadTimeout(int timeout) {
        // Zero or negative values are dropped: from the default, setLoadTimeout(0) leaves 3 and
        // setLoadTimeout(8) gives 8.
        if (timeout > 0) {
            mLoadTimeout = timeout;
        }
    }
}
