/*
 * Fills the shared Pro page header for a user who is shown an expiry date instead of purchase
 * options. init inflates the OA stub, looks up the header views, shows the OA hint, writes the
 * greeting and expiry text, and wires the advice view to open help and support. init must run
 * before anything else, because every view field stays null until then; destroy and onBackPressed
 * do nothing.
 */
package com.eltator.ui.pro.module.pro;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.pay.manager.ProManager;
import com.eltator.ui.mine.SettingFragment;
import com.eltator.ui.pro.ProActivity;

/**
 * OA模块
 *
 */
public class ProOaModule implements IProModule {

    private ProActivity mActivity;
    private TextView tvProHint;
    private TextView tvProTitle;
    private ImageView ivProIcon;
    private View tvOaHint;
    private View tvAdvice;

    public ProOaModule(ProActivity activity) {
        mActivity = activity;
    }

    @Override
    public void init() {
        ((ViewStub) mActivity.findViewById(R.id.stubOa)).inflate();
        tvProHint = (TextView) mActivity.findViewById(R.id.tvProHint);
        tvProTitle = (TextView) mActivity.findViewById(R.id.tvProTitle);
        ivProIcon = (ImageView) mActivity.findViewById(R.id.ivProIcon);
        tvOaHint = mActivity.findViewById(R.id.tvOaHint);
        tvOaHint.setVisibility(View.VISIBLE);
        initTop();
        initAdvice();
    }

    @Override
    public void destroy() {

    }

    @Override
    public void onBackPressed() {

    }

    private void initTop(){
        tvProTitle.setText(R.string.pro_hi);
        tvProHint.setText(mActivity.getText(R.string.pro_expire_pre) + ProManager.getInstance().getExpireDateStr() + mActivity.getText(R.string.pro_expire_suffix));
        ivProIcon.setVisibility(View.GONE);
    }

    private void initAdvice(){
        tvAdvice = mActivity.findViewById(R.id.tvAdvice);
        tvAdvice.setOnClickListener(v -> {
            onHelpClick(v);
        });
    }

    @SensorsDataInstrumented
    private void onHelpClick(View view){
        SettingFragment.enterHelpAndSupport(mActivity);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }



}
