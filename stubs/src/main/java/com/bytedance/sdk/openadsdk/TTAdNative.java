// Stand-in for the Pangle ad SDK's loader (see TTAdSdk): it has no ad for any slot, and says so
// through the listener's onError, as the SDK does when no ad fills a slot.
package com.bytedance.sdk.openadsdk;

public class TTAdNative {
    /** The SDK's "no ad" error code. */
    public static final int NO_AD = 20001;

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        listener.onError(NO_AD, "no ad for slot " + adSlot.getCodeId());
    }
}
