/*
 * Adapter that receives Google's rewarded-ad load results and passes them to a project
 * RewardLoadCallback: success calls onLoaded, and failure becomes an AdException whose message
 * comes from the manager's load error table.
 */
package com.eltator.ad.reward.google;

import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.eltator.ad.AdException;
import com.eltator.ad.reward.RewardLoadCallback;

public class GoogleRewardLoadCallback extends RewardedAdLoadCallback {
    public final GoogleRewardAdManager manager;
    public final RewardLoadCallback loadCallback;

    public GoogleRewardLoadCallback(GoogleRewardAdManager manager,
                                    RewardLoadCallback callback) {
        this.manager = manager;
        this.loadCallback = callback;
    }

    @Override
    public void onRewardedAdFailedToLoad(int errorCode) {
        // Example: code 3 arrives here as AdException(3, "no fill").
        loadCallback
            .onError(new AdException(errorCode, GoogleRewardAdManager.getLoadErrorMsg(errorCode)));
    }

    @Override
    public void onRewardedAdLoaded() {
        loadCallback.onLoaded();
    }
}
