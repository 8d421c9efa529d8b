/*
 * Narrows the generic ad manager's three type parameters to the reward config, load-callback and
 * show-callback types.
 */
package com.eltator.ad.reward;

import com.eltator.ad.AdManager;

public interface RewardManager<CONFIG extends RewardAdConfig, LOAD extends RewardLoadCallback, SHOW extends RewardShowCallback>
    extends AdManager<CONFIG, LOAD, SHOW> {

}
