/*
 * Wraps a toolbar that lives in the hosting activity's own layout. The constructor looks up every
 * toolbar view by id, so it must be built after the activity's content view is set. The context
 * must be an Activity, because both the lookups and the default back action cast it. initToolbar
 * sets the title and makes back finish the activity, and setOnBackListener binds a caller-supplied
 * back action instead. Every back click, default or custom, is also reported to the Sensors Data
 * tracker. Getters hand out the views so callers can adjust them directly.
 */
package com.eltator.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.telmetor.baseframework.utils.SysUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.base.activity.manager.immersion.ImmersionManager;
import com.eltator.util.ComboKiller;

public class ToolbarPresenter {

    private ImageView mBack;
    private TextView mTitle;
    private View mStatus;
    private View mRoot;
    private View mDivider;
    private ImageView mIvRight;

    private Context mContext;

    public ToolbarPresenter(Context context) {
        mContext = context;

        mBack = findViewById(R.id.toolbar_back);
        mTitle = findViewById(R.id.toolbar_title);
        mStatus = findViewById(R.id.toolbar_status);
        mRoot = findViewById(R.id.toolbar_root);
        mDivider = findViewById(R.id.toolbar_divider);
        mIvRight = findViewById(R.id.iv_right);
    }

    private <T extends View> T findViewById(int id) {
        // Throws ClassCastException if the context is not an Activity. Returns null when the
        // layout lacks the id, and later calls on that field then fail.
        return ((Activity)mContext).findViewById(id);
    }

    /**
     * Lets content show behind the toolbar; the back button and status spacer stay visible.
     */
    public void fullscreenMode() {
        mRoot.setBackgroundColor(Color.TRANSPARENT);
        mTitle.setVisibility(View.GONE);
        mDivider.setVisibility(View.GONE);
    }

    public ImageView getmBack() {
        return mBack;
    }

    public View getmDivider() {
        return mDivider;
    }

    public ImageView getmIvRight() {
        return mIvRight;
    }

    public View getmRoot() {
        return mRoot;
    }

    public View getmStatus() {
        return mStatus;
    }

    public TextView getmTitle() {
        return mTitle;
    }

    public void initToolbar(String title) {
        mTitle.setText(title);

        ComboKiller.bindClickListener(mBack, new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ((Activity)mContext).finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ImmersionManager.statusBar(mStatus);
    }

    public void setBackImage(@DrawableRes int res) {
        mBack.setImageResource(res);
    }

    public void setOnBackListener(final View.OnClickListener onClickListener) {
        ComboKiller.bindClickListener(mBack, new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // With a null listener, back clicks are only tracked and do nothing else.
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setStatusBarHeight() {
        // The cast requires the status view's parent to be a LinearLayout, otherwise it throws
        // ClassCastException. The spacer's height becomes the status bar height that SysUtil
        // reports.
        LinearLayout.LayoutParams parami = (LinearLayout.LayoutParams) mStatus.getLayoutParams();
        parami.height = SysUtil.getStatusBarHeight(mContext);
        // Setting the params back makes the view lay out again with the new height.
        mStatus.setLayoutParams(parami);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }
}
