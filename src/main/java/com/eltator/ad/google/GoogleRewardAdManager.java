/*
 * Drives Google rewarded ads through the shared manager contract: init sets up the mobile ads SDK,
 * loadAd creates and loads a rewarded ad, and show plays it and relays its events. One
 * process-wide instance holds the last created ad, so show works on the ad from the most recent
 * loadAd call. loadAd throws if it runs before init, and show reports a not-ready failure when no
 * ad has finished loading. Platform error codes become AdException objects that carry a short
 * text.
 */
package com.eltator.ad.google;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.eltator.R;
import com.eltator.ad.AdException;
import com.eltator.ad.RewardAdConfig;
import com.eltator.ad.RewardLoadCallback;
import com.eltator.ad.RewardManager;
import com.eltator.ad.RewardShowCallback;

public class GoogleRewardAdManager implements RewardManager<RewardAdConfig, RewardLoadCallback, RewardShowCallback> {
    /**
     * Replaced on each loadAd call even before loading finishes, which is why show checks isLoaded
     * on it.
     */
    private RewardedAd mRewardedAd;

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private volatile static GoogleRewardAdManager INSTANCE;
    private boolean inited;

    private GoogleRewardAdManager() {
    }

    public static GoogleRewardAdManager getInstance() {
        if (INSTANCE == null) {
            synchronized (GoogleRewardAdManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GoogleRewardAdManager();
                }
            }
        }
        return INSTANCE;
    }


    /**
     * Codes that are not among the four AdRequest constants yield "unknown msg".
     */
    private static String getLoadErrorMsg(int error) {
        switch (error) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                return "internal error";
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                return "invalid request";
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                return "network error";
            case AdRequest.ERROR_CODE_NO_FILL:
                return "no fill";
            default:
                return "unknown msg";
        }
    }

    /**
     * Maps the show error codes 0 to 3 to text; any other code, such as -1, gives "unknown msg".
     */
    private static String getShowErrorMsg(int error) {
        switch (error) {
            case 0:
                return "internal error";
            case 1:
                return "ad reused";
            case 2:
                return "not ready";
            case 3:
                return "not foreground";
            default:
                return "unknown msg";
        }
    }

    @Override
    public void init(Context context) {
        // The app id is read from a string resource, so the context must be able to resolve the
        // app's resources.
        MobileAds.initialize(context, context.getString(R.string.admob_app_id));
        inited = true;
    }

    @Override
    public void loadAd(RewardAdConfig config, RewardLoadCallback loadCallback) {
        if (!inited) {
            throw new RuntimeException("not init google ad sdk");
        }
        // The config's context and code id choose the ad, and an ad from an earlier call is
        // dropped here.
        mRewardedAd = new RewardedAd(config.getContext(), config.getCodeId());
        AdRequest adRequest = new AdRequest.Builder().build();
        mRewardedAd.loadAd(adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdFailedToLoad(int error) {
                // The error code is passed through unchanged, and only the message is derived from
                // it.
                loadCallback.onError(new AdException(error, getLoadErrorMsg(error)));
            }

            @Override
            public void onRewardedAdLoaded() {
                loadCallback.onLoaded();
            }
        });
    }

    @Override
    public void release() {

    }

    @Override
    public void show(RewardAdConfig config, RewardShowCallback rewardShowCallback) {
        // With no loaded ad, nothing is shown and the caller is told through onAdFailedShow.
        if (mRewardedAd != null && mRewardedAd.isLoaded()) {
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                    // Ad opened.
                    rewardShowCallback.onAdOpen();
                }

                @Override
                public void onRewardedAdClosed() {
                    // Ad closed.
                    rewardShowCallback.onAdClosed();
                }

                // Google's reward type string becomes the name of the app's own RewardItem, and
                // the amount is copied as is.
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // User earned reward.
                    com.eltator.ad.RewardItem ri = new com.eltator.ad.RewardItem();
                    ri.setAmount(rewardItem.getAmount());
                    ri.setName(rewardItem.getType());
                    rewardShowCallback.onUserEarnedReward(ri);
                }

                @Override
                public void onRewardedAdFailedToShow(int error) {
                    // Ad failed to display
                    rewardShowCallback.onAdFailedShow(new AdException(error, getShowErrorMsg(error)));

                }
            };
            // The config context must be an Activity, because any other context makes this cast
            // throw ClassCastException.
            mRewardedAd.show((Activity) config.getContext(), adCallback);
        } else {
            int error = RewardedAdCallback.ERROR_CODE_NOT_READY;
            rewardShowCallback.onAdFailedShow(new AdException(error, getShowErrorMsg(error)));
        }
    }
}
