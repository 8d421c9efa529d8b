/*
 * Reward load callback type that adds no members to the base load callback.
 */
package com.eltator.ad.reward;

import com.eltator.ad.AdLoadCallback;

public interface RewardLoadCallback extends AdLoadCallback {

}
