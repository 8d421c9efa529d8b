/*
 * Wraps the Google rewarded-ad manager singleton with a loading guard and reward tracking.
 * loadRewardAd starts a load unless one is already pending. showRewardAd shows the ad and calls
 * onAdWatchComplete only if the reward was earned before the ad closed. Every close starts the
 * next load, and load or show errors are shown as toasts.
 */
package com.eltator.ad;

import android.content.Context;

import com.telmetor.baseframework.utils.Constant;
import com.telmetor.baseframework.utils.Utils;
import com.eltator.R;
import com.eltator.ad.google.GoogleRewardAdConfig;
import com.eltator.ad.google.GoogleRewardAdManager;

public class VersaRewardManager {

    public interface RewardAdCallback {
        /**
         * 获得奖励
         */
        void onAdWatchComplete();
    }

    private RewardManager<RewardAdConfig, RewardLoadCallback, RewardShowCallback> mRewardManager;
    private boolean mAdLoading;
    /**
     * Set by onUserEarnedReward, then read and cleared when the ad closes; it is also reset at the
     * start of each show.
     */
    private boolean mGetReward;

    public VersaRewardManager() {
        mRewardManager = GoogleRewardAdManager.getInstance();
    }

    private RewardAdConfig getRewardAdConfig(Context context) {

        String rewardCodeId;
        // Debug and release builds use different ad unit ids.
        if (Constant.DEBUG) {
            rewardCodeId = "ca-app-pub-3940256099942544/5224354917";
        } else {
            rewardCodeId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
        }

        return GoogleRewardAdConfig.GoogleRewardAdConfigBuilder.create()
                .codeId(rewardCodeId)
                .context(context)
                .build();
    }

    public void loadRewardAd(Context context) {
        // Stops a second load while one is pending; both load callbacks clear the flag.
        if (mAdLoading) {
            return;
        }

        mAdLoading = true;
        // Google's SDK is started by the first load (nothing else starts it; it allows repeats).
        mRewardManager.init(context.getApplicationContext());
        mRewardManager.loadAd(getRewardAdConfig(context), new RewardLoadCallback() {
            @Override
            public void onError(AdException error) {
                mAdLoading = false;
                Utils.showToast(context, R.string.load_ad_error);
            }

            @Override
            public void onLoaded() {
                mAdLoading = false;
            }
        });
    }

    public void showRewardAd(Context context, RewardAdCallback callback) {
        // Resetting here keeps a reward from an earlier show from carrying over.
        mGetReward = false;

        mRewardManager.show(getRewardAdConfig(context), new RewardShowCallback() {
            @Override
            public void onAdOpen() {
            }

            @Override
            public void onAdFailedShow(AdException error) {
                // A failed show only shows a toast; it neither reloads nor changes mAdLoading.
                Utils.showToast(context, R.string.show_ad_error);
            }

            @Override
            public void onAdClosed() {
                // The next ad is requested before the reward is handed out. The flag is cleared
                // first, so the reward is delivered at most once per close.
                loadRewardAd(context);
                if (mGetReward) {
                    mGetReward = false;
                    callback.onAdWatchComplete();
                }
            }

            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                mGetReward = true;
            }
        });
    }
}
