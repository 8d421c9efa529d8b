/*
 * Shows at most two fusion hint toasts per instance, at most one per distinct fusion id, centred
 * at the bottom with a 10dp offset.
 */
package com.eltator.ui.imageedit.secondop.fusion;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.telmetor.baseframework.utils.Utils;
import com.eltator.R;
import com.eltator.util.DisplayUtil;

public class FusionToast {
    private Context mContext;

    /**
     * Counts the toasts shown: 0 picks hint 1, 1 picks hint 2, and from 2 onward nothing is shown.
     */
    private int mTimes = 0;

    /**
     * Starts at 0, so a first call with id 0 counts as a repeat and is skipped.
     */
    private long mLastFusionId;

    public FusionToast(Context context) {
        mContext = context;
    }

    public void show(long fusionId) {
        // A repeated id returns before mTimes changes, so repeats don't use up a hint.
        if(mLastFusionId == fusionId) {
            return;
        }

        // The id is recorded even when the default branch returns below.
        mLastFusionId = fusionId;

        String toast;
        switch (mTimes){
            case 0:
                toast = mContext.getResources().getString(R.string.fusion_hint_1);
                break;
            case 1:
                toast = mContext.getResources().getString(R.string.fusion_hint_2);
                break;
            default:
                return;
        }

        mTimes++;

        Toast t = Utils.makeToast(mContext, toast);
        t.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, DisplayUtil.dip2px(mContext, 10));
        // A failing show is logged and swallowed, and mTimes has already been incremented.
        try {
            t.show();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
