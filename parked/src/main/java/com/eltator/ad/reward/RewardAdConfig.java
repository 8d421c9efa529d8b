/*
 * Reward-ad settings on top of the base ad config: placement code, pass-through extra, reward item
 * and user id, each with a getter and setter.
 */
package com.eltator.ad.reward;

import com.eltator.ad.AdConfig;

public interface RewardAdConfig extends AdConfig {
    String getCodeId();

    String getMediaExtra();

    RewardItem getRewordItem();

    String getUserId();

    void setCodeId(String codeId);

    void setMediaExtra(String extra);

    void setRewordItem(RewardItem item);

    void setUserId(String userId);
}
