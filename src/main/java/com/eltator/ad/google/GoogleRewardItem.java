/*
 * Reward item type used by Google ad configs; it adds nothing to RewardItem.
 */
package com.eltator.ad.google;

import com.eltator.ad.RewardItem;

public class GoogleRewardItem extends RewardItem {
}
