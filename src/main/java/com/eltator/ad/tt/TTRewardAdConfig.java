/*
 * Holds the settings for one reward ad request sent to the TT ad manager, which reads every field
 * when it builds the ad slot. The constructor insists on a code id, a size and a reward item,
 * while context, user id and media extra may be null. The nested builder collects values through
 * chained calls and hands them all to that constructor, so a build with a required value unset
 * fails there. Later changes go through setters, except the reward item, whose values are copied
 * in.
 */
package com.eltator.ad.tt;

import android.content.Context;

import com.eltator.ad.AdSize;
import com.eltator.ad.RewardAdConfig;
import com.eltator.ad.RewardItem;

import java.util.Objects;

public class TTRewardAdConfig implements RewardAdConfig {

    private Context context;
    private String userId;
    private String codeId;
    private TTRewardItem rewordItem;
    private int orientation;
    private AdSize adSize;
    private String mediaExtra;

    public TTRewardAdConfig(Context context, String userId, String codeId, TTRewardItem rewordItem,
                            int orientation, AdSize adSize, String mediaExtra) {
        // java.util.Objects throws NullPointerException here, so a config never starts without
        // these three, though setters can still store null later.
        Objects.requireNonNull(codeId);
        Objects.requireNonNull(adSize);
        Objects.requireNonNull(rewordItem);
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
     * Covariant return of the TT subtype; the instance is the one passed at construction.
     */
    @Override
    public TTRewardItem getRewordItem() {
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
     * Copies amount and name from any RewardItem into the held item, keeping its TT subtype and
     * identity. The ad slot later reads these two values.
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
     * Omits context and media extra from the text.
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
     * Unset fields stay null and orientation stays 0. For example, create().codeId("x").build()
     * with no size passes the code id check and then fails in the constructor on the size check.
     */
    public final static class TTRewardAdConfigBuilder {
        private Context context;
        private String userId;
        private String codeId;
        private TTRewardItem rewordItem;
        private int orientation;
        private AdSize adSize;
        private String mediaExtra;

        private TTRewardAdConfigBuilder() {
        }

        /**
         * Builders are obtained only here, because the constructor is private.
         */
        public static TTRewardAdConfigBuilder create() {
            return new TTRewardAdConfigBuilder();
        }

        public TTRewardAdConfigBuilder adSize(AdSize adSize) {
            this.adSize = adSize;
            return this;
        }

        public TTRewardAdConfig build() {
            return new TTRewardAdConfig(context, userId, codeId, rewordItem, orientation, adSize, mediaExtra);
        }

        public TTRewardAdConfigBuilder codeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public TTRewardAdConfigBuilder context(Context context) {
            this.context = context;
            return this;
        }

        public TTRewardAdConfigBuilder mediaExtra(String mediaExtra) {
            this.mediaExtra = mediaExtra;
            return this;
        }


        public TTRewardAdConfigBuilder orientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public TTRewardAdConfigBuilder rewordItem(TTRewardItem rewordItem) {
            this.rewordItem = rewordItem;
            return this;
        }

        public TTRewardAdConfigBuilder userId(String userId) {
            this.userId = userId;
            return this;
        }
    }
}
