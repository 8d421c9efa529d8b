package com.eltator.ad.reward.google;

import com.eltator.ad.reward.RewardItem;

/**
 * Adds nothing to RewardItem. It gives GoogleRewardAdConfig a distinct item type to hold.
 */
public class GoogleRewardItem extends RewardItem {
}
