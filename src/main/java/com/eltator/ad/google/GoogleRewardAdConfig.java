/*
 * Holds the settings for one reward ad request sent to the Google ad manager: context, user, ad
 * code, reward item, orientation, size and extra media data. Instances come from the constructor
 * or from the nested builder, which gathers values through chained calls and passes them unchanged
 * to the constructor on build. Nothing is checked, so any field may be null or zero. After
 * construction each field can be replaced through a setter, except the reward item, whose values
 * are copied in instead.
 */
package com.eltator.ad.google;

import android.content.Context;

import com.eltator.ad.AdSize;
import com.eltator.ad.RewardAdConfig;
import com.eltator.ad.RewardItem;

public class GoogleRewardAdConfig implements RewardAdConfig {

    private Context context;
    private String userId;
    private String codeId;
    /**
     * Stays the same instance for the object's life, because setRewordItem changes its contents
     * rather than the reference.
     */
    private GoogleRewardItem rewordItem;
    private int orientation;
    private AdSize adSize;
    private String mediaExtra;

    public GoogleRewardAdConfig(Context context, String userId, String codeId, GoogleRewardItem rewordItem,
                                int orientation, AdSize adSize, String mediaExtra) {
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
     * Returns the Google subtype, which the interface allows because Java permits covariant return
     * types.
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
     * Accepts any RewardItem but copies only its amount and name into the held item, so code that
     * kept a reference from getRewordItem sees the new values. The held item must already exist.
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
     * Leaves out context and media extra. For example, userId u and codeId c give a string
     * starting with [userId='u', codeId='c'.
     */
    @Override
    public String toString() {
        return "[" +
                "userId='" + userId + '\'' +
                ", codeId='" + codeId + '\'' +
                ", rewordItem=" + rewordItem +
                ", orientation=" + orientation +
                ", adSize=" + adSize +
                ']';
    }

    /**
     * Fields start as null and orientation as 0, and anything not set reaches the constructor with
     * those defaults.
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

        public GoogleRewardAdConfig build() {
            return new GoogleRewardAdConfig(context, userId, codeId, rewordItem, orientation, adSize, mediaExtra);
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
