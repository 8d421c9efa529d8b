/*
 * Load callback type for reward ads; it adds no methods of its own.
 */
package com.eltator.ad;

public interface RewardLoadCallback extends AdLoadCallback {

}
