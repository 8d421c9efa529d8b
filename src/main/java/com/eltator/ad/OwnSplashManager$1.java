/*
 * Subscriber for one request for the app's own splash ad. It writes results straight into the
 * package-visible fields of the OwnSplashManager it was given and forwards them to the load
 * callback. On subscription it marks the manager as loading and adds the disposable to the
 * manager's composite, so that release can cancel the request. Success or failure clears the
 * loading flag.
 */
package com.eltator.ad;

import androidx.annotation.Nullable;

import com.eltator.ad.splash.SplashAdConfig;
import com.eltator.ad.splash.SplashAdLoadCallback;
import com.eltator.newnet.VersaSubscriberAdapter;
import com.eltator.ui.splash.ad.bean.AdItem;

import io.reactivex.disposables.Disposable;

public class OwnSplashManager$1 extends VersaSubscriberAdapter<AdItem> {
    public final OwnSplashManager manager;
    public final SplashAdLoadCallback loadCallback;
    public final SplashAdConfig config;

    public OwnSplashManager$1(OwnSplashManager manager, SplashAdLoadCallback loadCallback, SplashAdConfig config) {
        this.manager = manager;
        this.loadCallback = loadCallback;
        this.config = config;
    }

    @Override
    public void onFailure(String message, @Nullable String errorCode, @Nullable Throwable cause) {
        // The adapter's handler runs first, then the manager's state is reset, so show later fails
        // on whatever mAdItem holds.
        super.onFailure(message, errorCode, cause);
        this.manager.mIsLoading = false;
        this.manager.mLoadSuccess = false;
        if (this.loadCallback != null) {
            this.loadCallback.onError(
                    new AdException(-1, message));
        }

    }

    @Override
    public void onSubscribe(Disposable disposable) {
        super.onSubscribe(disposable);
        // mLoadSuccess is reset here, so it stays false unless this request succeeds with a
        // result.
        this.manager.mIsLoading = true;
        this.manager.mLoadSuccess = false;
        this.manager.mCompositeDisposable.add(disposable);
    }

    @Override
    public void onSuccess(AdItem adItem) {
        super.onSuccess(adItem);
        this.manager.mIsLoading = false;
        // mAdItem is replaced even when the response is null or has no result; in that case show
        // reports a failure instead of showing an older ad.
        this.manager.mAdItem = adItem;
        if (this.manager.mAdItem != null && this.manager.mAdItem.getResult() != null) {
            this.manager.mLoadSuccess = true;
            float showTime = this.manager.mAdItem.getResult().getShowTime();
            // 秒转成毫秒
            this.manager.mAdDuration = showTime * 1000.0F;
            if (this.loadCallback != null) {
                this.loadCallback.onLoaded(this.config, this.manager.mAdDuration);
            }
        } else if (this.loadCallback != null) {
            // Every load error from this subscriber uses code -1.
            this.loadCallback.onError(
                    new AdException(-1, "no self ad result"));
        }

    }
}
