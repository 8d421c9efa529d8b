/*
 * Show callback for reward ads, adding one event that hands over the reward item the user earned.
 */
package com.eltator.ad.reward;

import com.eltator.ad.AdShowCallback;

public interface RewardShowCallback extends AdShowCallback {
    void onUserEarnedReward(RewardItem item);
}
