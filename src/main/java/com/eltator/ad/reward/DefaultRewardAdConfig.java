/*
 * Mutable reward ad config set up through setters rather than a constructor. Strings start empty
 * instead of null, orientation starts as portrait and size as zero by zero, while the context
 * stays null until setContext is called.
 */
package com.eltator.ad.reward;

import android.content.Context;
import android.content.res.Configuration;

import com.eltator.ad.AdSize;
import com.eltator.ad.RewardAdConfig;
import com.eltator.ad.RewardItem;

public class DefaultRewardAdConfig implements RewardAdConfig {
    private Context mContext;
    /**
     * The empty defaults hold only until a setter runs, since every setter stores its argument as
     * given, null included.
     */
    private String mUserId = "";
    private String mCodeId = "";
    private String mMediaExtra = "";
    /**
     * Each config gets its own fresh item, so two configs share one only after setRewordItem hands
     * them the same object.
     */
    private RewardItem mRewardItem = new RewardItem();
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    private AdSize mAdSize = new AdSize(0.0F, 0.0F);

    @Override
    public AdSize getAdSize() {
        return mAdSize;
    }

    @Override
    public String getCodeId() {
        return mCodeId;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public String getMediaExtra() {
        return mMediaExtra;
    }

    @Override
    public int getOrientation() {
        return mOrientation;
    }

    @Override
    public RewardItem getRewordItem() {
        return mRewardItem;
    }

    @Override
    public String getUserId() {
        return mUserId;
    }

    @Override
    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    @Override
    public void setCodeId(String codeId) {
        mCodeId = codeId;
    }

    @Override
    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public void setMediaExtra(String mediaExtra) {
        mMediaExtra = mediaExtra;
    }

    @Override
    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    @Override
    public void setRewordItem(RewardItem rewordItem) {
        // Replaces the reference outright, so later changes to the passed item show through this
        // config.
        mRewardItem = rewordItem;
    }

    @Override
    public void setUserId(String userId) {
        mUserId = userId;
    }
}
