/*
 * Ad manager type whose config and callbacks are limited to the reward-ad kinds.
 */
package com.eltator.ad;

public interface RewardManager<CONFIG extends RewardAdConfig, LOAD extends RewardLoadCallback, SHOW extends RewardShowCallback>
        extends AdManager<CONFIG, LOAD, SHOW> {
}
