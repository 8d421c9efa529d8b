/*
 * Drives TT reward video ads through the shared manager contract in three steps that must run in
 * order: init creates the native loader, loadAd turns a config into an ad slot and fetches a
 * video, and show plays the fetched video and relays its events. A single process-wide instance
 * keeps the loader and the last loaded video between calls. Load and show callbacks may be null.
 * Because DEBUG is a constant true, each event is also written to the log.
 */
package com.eltator.ad.tt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.telmetor.baseframework.function.Objects;
import com.eltator.ad.AdException;
import com.eltator.ad.RewardAdConfig;
import com.eltator.ad.RewardItem;
import com.eltator.ad.RewardLoadCallback;
import com.eltator.ad.RewardManager;
import com.eltator.ad.RewardShowCallback;

public class TTRewardAdManager implements RewardManager<RewardAdConfig, RewardLoadCallback, RewardShowCallback> {
    private final static String TAG = "TTRewordAdManager";
    private static final boolean DEBUG = true;

    private TTAdNative mTTAdNative;
    /**
     * Set only by a successful load and never cleared here, so a later show reuses the last loaded
     * video.
     */
    private TTRewardVideoAd mTTRewardVideoAd;

    private volatile static TTRewardAdManager INSTANCE;
    private boolean inited;

    private TTRewardAdManager() {
    }

    /**
     * Builds the request slot from every config field. A null or empty code id throws
     * IllegalArgumentException, and the size and reward item must be non-null because their
     * getters are called directly.
     */
    private AdSlot getAdSlot(RewardAdConfig adConfig) {
        Objects.requireNonNull(adConfig);
        if (TextUtils.isEmpty(adConfig.getCodeId())) {
            throw new IllegalArgumentException("can't find ad code");
        }
        // The size becomes the accepted express view size, the reward name and amount come from
        // the config's reward item, and deep links are always allowed.
        AdSlot.Builder builder = new AdSlot.Builder();
        //广告槽的ID
        builder.setCodeId(adConfig.getCodeId())
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(adConfig.getAdSize().getWidth(), adConfig.getAdSize().getHeight())
                .setRewardName(adConfig.getRewordItem().getName()) //奖励的名称
                .setRewardAmount(adConfig.getRewordItem().getAmount())  //奖励的数量
                .setUserID(adConfig.getUserId())//用户id
                .setMediaExtra(adConfig.getMediaExtra()) //附加参数
                .setOrientation(adConfig.getOrientation());
        return builder.build();
    }

    public static TTRewardAdManager getInstance() {
        if (INSTANCE == null) {
            synchronized (TTRewardAdManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TTRewardAdManager();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void init(Context context) {
        // A repeated init only logs the SDK version and returns, so the holder and loader are set
        // up once.
        if (inited) {
            if (DEBUG)
                Log.d(TAG, "already init TT AD sdk version:  " + TTAdManagerHolder.get().getSDKVersion());
            return;
        }
        TTAdManagerHolder.init(context.getApplicationContext());
        // loadAd calls the loader created here, and its inited check keeps it from running before
        // this line.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(context.getApplicationContext());
        inited = true;
        if (DEBUG)
            Log.d(TAG, "init TT AD sdk version:  " + TTAdManagerHolder.get().getSDKVersion());
    }

    @Override
    public void release() {

    }

    @Override
    public void loadAd(RewardAdConfig adConfig, RewardLoadCallback loadCallback) {
        if (!inited) {
            throw new RuntimeException("not init tt sdk");
        }
        // Slot validation runs before the request, so a bad config throws here rather than
        // reaching the error callback.
        AdSlot adSlot = getAdSlot(adConfig);
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                if (DEBUG)
                    Log.e(TAG, "load ad error code is " + code + ",message is " + message);
                if (loadCallback != null)
                    loadCallback.onError(new AdException(code, message));
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                if (DEBUG)
                    Log.d(TAG, "load ad success: " + ad.toString());
                // Stored before the caller is notified, so a show call made from onLoaded finds
                // the video.
                mTTRewardVideoAd = ad;
                if (loadCallback != null)
                    loadCallback.onLoaded();
            }

            // Caching is ignored; the ad counts as ready as soon as onRewardVideoAdLoad arrives.
            @Override
            public void onRewardVideoCached() {
                //不处理
            }
        });

    }

    @Override
    public void show(RewardAdConfig adConfig, RewardShowCallback rewardShowCallback) {
        // Without a loaded video, the caller gets an AdException with code -1 and nothing is
        // shown.
        if (mTTRewardVideoAd == null) {
            if (DEBUG)
                Log.d(TAG, "the reward ad not load success");
            if (rewardShowCallback != null)
                rewardShowCallback.onAdFailedShow(new AdException(-1, "not init success"));
            return;
        }
        // The listener is attached before showRewardVideoAd so that events raised while the video
        // plays reach the caller.
        mTTRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

            @Override
            public void onAdShow() {
                if (DEBUG)
                    Log.d(TAG, "onAdShow");
                if (rewardShowCallback != null)
                    rewardShowCallback.onAdOpen();
            }

            // Bar clicks, completion, video errors and skips are only logged and are not passed
            // on.
            @Override
            public void onAdVideoBarClick() {
                if (DEBUG)
                    Log.d(TAG, "onAdVideoBarClick");
            }

            @Override
            public void onAdClose() {
                if (DEBUG)
                    Log.d(TAG, "onAdClose ");
                if (rewardShowCallback != null)
                    rewardShowCallback.onAdClosed();
            }

            @Override
            public void onVideoComplete() {
                if (DEBUG)
                    Log.d(TAG, "onVideoComplete");
            }

            @Override
            public void onVideoError() {
                if (DEBUG)
                    Log.d(TAG, "onVideoError");
            }

            /**
             * 奖励验证回调
             * @param rewardVerify 奖励验证是否正确
             * @param rewardAmount 奖励数量
             * @param rewardName 奖励名称
             */
            @Override
            public void onRewardVerify(boolean rewardVerify,
                                       int rewardAmount,
                                       String rewardName) {
                if (DEBUG)
                    Log.d(TAG, "onRewardVerify " + rewardVerify + ",code " + rewardAmount +
                            ",message:" + rewardName);
                // A reward is reported only when verification passes. For example, (true, 10,
                // "coins") yields an item with amount 10 and name "coins", while false sends
                // nothing.
                if (rewardVerify) {
                    RewardItem rewardItem = new RewardItem();
                    rewardItem.setAmount(rewardAmount);
                    rewardItem.setName(rewardName);
                    if (rewardShowCallback != null)
                        rewardShowCallback.onUserEarnedReward(rewardItem);
                }
            }

            @Override
            public void onSkippedVideo() {
                if (DEBUG)
                    Log.d(TAG, "onSkippedVideo ");
            }
        });
        // The config context must be an Activity, or this cast throws ClassCastException.
        mTTRewardVideoAd.showRewardVideoAd((Activity) adConfig.getContext());
    }
}
