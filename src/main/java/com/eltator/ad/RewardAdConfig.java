/*
 * Describes a reward ad request: its ad code, user, extra media data and reward item, each
 * readable and writable.
 */
package com.eltator.ad;

public interface RewardAdConfig extends AdConfig {

    String getCodeId();

    String getUserId();

    String getMediaExtra();


    RewardItem getRewordItem();

    void setCodeId(String codeId);

    void setUserId(String userId);

    void setRewordItem(RewardItem rewordItem);

    void setMediaExtra(String mediaExtra);

}
