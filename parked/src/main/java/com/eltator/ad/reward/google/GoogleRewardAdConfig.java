/*
 * Holds the settings for one Google reward ad request: context, user, placement code, reward item,
 * orientation, size and pass-through extra. Values arrive through the constructor, usually from
 * the nested builder, and can be changed later through the setters. The reward item is the one
 * value no setter replaces: its amount and name are overwritten in place, so the object handed in
 * at construction stays the one this config holds.
 */
package com.eltator.ad.reward.google;

import android.content.Context;

import com.eltator.ad.AdSize;
import com.eltator.ad.reward.RewardAdConfig;
import com.eltator.ad.reward.RewardItem;

public class GoogleRewardAdConfig implements RewardAdConfig {
    private Context context;
    private String userId; //用户ID
    private String codeId; //广告ID
    private GoogleRewardItem rewordItem; //奖励内容
    private int orientation; //屏幕方向
    private AdSize adSize; //banner大小
    private String mediaExtra; //透传字段

    /**
     * Stores each argument as given, with no null checks, so the reward item object is shared with
     * whoever passed it in.
     */
    public GoogleRewardAdConfig(Context context, String userId, String codeId,
                                GoogleRewardItem rewordItem, int orientation, AdSize adSize,
                                String mediaExtra) {
        this.context = context;
        this.userId = userId;
        this.codeId = codeId;
        this.rewordItem = rewordItem;
        this.orientation = orientation;
        this.adSize = adSize;
        this.mediaExtra = mediaExtra;
    }

    @Override
    public AdSize getAdSize() {
        return adSize;
    }

    @Override
    public String getCodeId() {
        return codeId;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getMediaExtra() {
        return mediaExtra;
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    /**
     * Returns the narrower Google item type, which the interface's RewardItem return type allows.
     */
    @Override
    public GoogleRewardItem getRewordItem() {
        return rewordItem;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    @Override
    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void setMediaExtra(String mediaExtra) {
        this.mediaExtra = mediaExtra;
    }

    @Override
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Copies amount and name from the argument into the held item instead of keeping the argument,
     * so the stored reference keeps its Google item type and every holder of that object sees the
     * new values.
     */
    @Override
    public void setRewordItem(RewardItem rewordItem) {
        this.rewordItem.setAmount(rewordItem.getAmount());
        this.rewordItem.setName(rewordItem.getName());
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Leaves out context and mediaExtra, so two configs differing only in those print the same.
     */
    @Override
    public String toString() {
        return "[userId='" + userId + '\'' +
            ", codeId='" + codeId + '\'' +
            ", rewordItem=" + rewordItem +
            ", orientation=" + orientation +
            ", adSize=" + adSize +
            ']';
    }

    /**
     * Collects values one at a time and hands them all to the constructor in build; each setter
     * returns the builder, so calls chain in any order.
     */
    public static final class GoogleRewardAdConfigBuilder {
        private Context context;
        private String userId;
        private String codeId;
        private GoogleRewardItem rewordItem;
        private int orientation;
        private AdSize adSize;
        private String mediaExtra;

        private GoogleRewardAdConfigBuilder() {
        }

        /**
         * The only way to get a builder, since its constructor is private.
         */
        public static GoogleRewardAdConfigBuilder create() {
            return new GoogleRewardAdConfigBuilder();
        }

        public GoogleRewardAdConfigBuilder adSize(AdSize adSize) {
            this.adSize = adSize;
            return this;
        }

        /**
         * Fields never set pass through as null, or 0 for orientation. Calling build twice gives
         * two configs that share one reward item object, so setRewordItem on either changes both.
         */
        public GoogleRewardAdConfig build() {
            return new GoogleRewardAdConfig(context, userId, codeId, rewordItem, orientation, adSize,
                mediaExtra);
        }

        public GoogleRewardAdConfigBuilder codeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public GoogleRewardAdConfigBuilder context(Context context) {
            this.context = context;
            return this;
        }

        public GoogleRewardAdConfigBuilder mediaExtra(String mediaExtra) {
            this.mediaExtra = mediaExtra;
            return this;
        }

        public GoogleRewardAdConfigBuilder orientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public GoogleRewardAdConfigBuilder rewordItem(GoogleRewardItem rewordItem) {
            this.rewordItem = rewordItem;
            return this;
        }

        public GoogleRewardAdConfigBuilder userId(String userId) {
            this.userId = userId;
            return this;
        }
    }
}
