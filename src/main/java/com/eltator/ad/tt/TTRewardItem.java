/*
 * Reward item type held by TT ad configs; it adds nothing to RewardItem.
 */
package com.eltator.ad.tt;

import com.eltator.ad.RewardItem;

public class TTRewardItem extends RewardItem {
}
