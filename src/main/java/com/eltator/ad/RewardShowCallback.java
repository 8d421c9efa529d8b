/*
 * Show callback that is also told when the user earns a reward.
 */
package com.eltator.ad;

public interface RewardShowCallback extends AdShowCallback {
    void onUserEarnedReward(RewardItem rewardItem);
}
