/*
 * Decides whether a non-subscriber may use an edited image directly, must pay, or may watch a
 * rewarded ad instead. getOperationFlag checks subscriber state, then canReward, then the record's
 * paid features. canReward requires isReward to pass and then requires every A/B switch that
 * applies to the record, each read as a boolean from SharedPrefUtil, to be on.
 */
package com.eltator.util;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.telmetor.baseframework.utils.Constant;
import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.mine.LoginState;

public class OperationRule {
    private static final String TAG = "OperationRule";

    /**
     * Pro users get false. Example: transparent background plus an unlockable VIP template gives
     * false when the transparent switch is on and the template switch is off, and true when both
     * are on. A record that allows template unlock but has a non-VIP template and no transparent
     * background passes isReward, yet the method still returns false.
     */
    public static boolean canReward(Context mContext, @NonNull ImageEditRecord record) {
        boolean hasRewardAb = false;
        if (LoginState.isUserPro(mContext)) {
            return hasRewardAb;
        }
        boolean isReward = isReward(record);
        if (isReward) {
            if (record.hasTransparentBg()) {
                hasRewardAb = isRewardTransparentBgAB(mContext);
                if (Constant.DEBUG) {
                    Log.d(TAG, "isRewardTransparentBgAB: " + hasRewardAb);
                }
                if (!hasRewardAb) {
                    return hasRewardAb;
                }
            }
            if (record.canUnlockTemplateReward() && record.templateIsVip()) {
                hasRewardAb = isRewardTemplateAB(mContext);
                if (Constant.DEBUG) {
                    Log.d(TAG, "isRewardTemplateAB: " + hasRewardAb);
                }
                if (!hasRewardAb) {
                    return hasRewardAb;
                }
            }
        }
        if (Constant.DEBUG) {
            Log.d(TAG, "canReward: " + hasRewardAb);
        }
        return hasRewardAb;
    }

    /**
     * 0 可直接操作，1 跳转付费，2 跳转广告确认
     */
    public static int getOperationFlag(Context mContext, @NonNull ImageEditRecord record) {
        // Pro users always get 0. A non-pro user gets 2 when canReward holds, otherwise 1 if any
        // pro item, VIP template or transparent background is present, and otherwise 0.
        int flag = 0;

        if (!LoginState.isUserPro(mContext)) {
            if (canReward(mContext, record)) {
                flag = 2;
            } else if (record.hasProItem() || record.templateIsVip() || record.hasTransparentBg()) {
                flag = 1;
            }
        }
        if (Constant.DEBUG) {
            Log.d(TAG, "flag: " + flag);
        }
        return flag;
    }

    /**
     * Any pro item forces false, which means payment. Otherwise the result is true when the
     * template can be unlocked by reward or the background is transparent.
     */
    private static boolean isReward(@NonNull ImageEditRecord record) {
        //true 激励视频确认   false 付费跳转
        boolean hasRewardAb = false;
        if (record.hasProItem()) {
            if (Constant.DEBUG) {
                Log.d(TAG, "requireVip");
            }
            return hasRewardAb;
        }
        if (record.canUnlockTemplateReward() || record.hasTransparentBg()) {
            hasRewardAb = true;
        }
        if (Constant.DEBUG) {
            Log.d(TAG, "isReward: " + hasRewardAb);
        }
        return hasRewardAb;
    }

    /**
     * 预加载模版广告 A/B
     */
    public static boolean isRewardTemplateAB(Context context) {
        return SharedPrefUtil.getInstance(context).getBool("KEY_REWARD_TEMPLATE_AD_AB_TEST");
    }

    /**
     * 透明背景广告 A/B
     */
    public static boolean isRewardTransparentBgAB(Context context) {
        return SharedPrefUtil.getInstance(context).getBool("KEY_REWARD_AD_AB_TEST");
    }

}
