/*
 * Process-wide singleton that puts Google Mobile Ads rewarded ads behind the project's reward
 * manager interface. init starts the Mobile Ads SDK with an app id read from resources. show wraps
 * the stored rewarded ad in a Google callback that forwards open, close, show-failure and reward
 * events to the project callback, turning Google error codes and reward items into the project's
 * own types. Two tables turn error codes into short messages, and the load-callback adapter reuses
 * the load table.
 */
package com.eltator.ad.reward.google;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.eltator.ad.AdConfig;
import com.eltator.ad.AdException;
import com.eltator.ad.AdLoadCallback;
import com.eltator.ad.AdShowCallback;
import com.eltator.ad.R;
import com.eltator.ad.reward.RewardAdConfig;
import com.eltator.ad.reward.RewardLoadCallback;
import com.eltator.ad.reward.RewardManager;
import com.eltator.ad.reward.RewardShowCallback;

public class GoogleRewardAdManager implements RewardManager {

    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile GoogleRewardAdManager INSTANCE;

    private RewardedAd mRewardedAd;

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
     * Package-private so the load-callback adapter can reuse it. Codes 0 to 3 each have a message;
     * for example 2 gives "network error", and any other code, such as 7, gives "unknown msg".
     */
    static String getLoadErrorMsg(int errorCode) {
        switch (errorCode) {
            case 0:
                return "internal error";
            case 1:
                return "invalid request";
            case 2:
                return "network error";
            case 3:
                return "no fill";
            default:
                return "unknown msg";
        }
    }

    /**
     * Covers the same codes as the load table but maps them differently: 1 gives "ad reused" here,
     * while the load table gives "invalid request" for 1.
     */
    private static String getShowErrorMsg(int errorCode) {
        switch (errorCode) {
            case 1:
                return "ad reused";
            case 0:
                return "internal error";
            case 3:
                return "not foreground";
            case 2:
                return "not ready";
            default:
                return "unknown msg";
        }
    }

    @Override
    public void init(Context context) {
        // The app id comes from the admob_app_id string resource, so the context must reach the
        // app's resources.
        MobileAds.initialize(context, context.getString(R.string.admob_app_id));
        inited = true;
    }

    @Override
    public void loadAd(AdConfig config, AdLoadCallback callback) {

    }

    public void loadAd(RewardAdConfig config, RewardLoadCallback callback) {

    }

    @Override
    public void show(AdConfig config, AdShowCallback callback) {
        // Casts both arguments to the reward types, so any other config or callback type throws
        // ClassCastException.
        show((RewardAdConfig) config, (RewardShowCallback) callback);
    }

    public void show(RewardAdConfig config, RewardShowCallback rewardShowCallback) {

        // With no ad held, or one that has not finished loading, the method returns without
        // calling the callback at all.
        if (mRewardedAd != null && mRewardedAd.isLoaded()) {
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdClosed() {
                    rewardShowCallback.onAdClosed();
                }

                @Override
                public void onRewardedAdFailedToShow(int errorCode) {
                    rewardShowCallback.onAdFailedShow(new AdException(errorCode,
                        getShowErrorMsg(errorCode)));
                }

                @Override
                public void onRewardedAdOpened() {
                    rewardShowCallback.onAdOpen();
                }

                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // Builds the project's reward item from Google's: amount is copied, and
                    // Google's type string becomes the item name.
                    com.eltator.ad.reward.RewardItem item = new com.eltator.ad.reward.RewardItem();
                    item.setAmount(rewardItem.getAmount());
                    item.setName(rewardItem.getType());
                    rewardShowCallback.onUserEarnedReward(item);
                }
            };
            // The config's context is cast to Activity, so it must be one or the cast throws
            // before anything is shown.
            mRewardedAd.show((Activity) config.getContext(), adCallback);
        }

    }

    @Override
    public void release() {

    }
}
