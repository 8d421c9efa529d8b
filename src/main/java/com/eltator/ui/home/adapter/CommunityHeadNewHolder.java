/*
 * Header row holder that sets up a toolbar once, when it is built: the left icon finishes the
 * hosting Activity through ComboKiller's click binding, the title appears only when showTitle is
 * true, and the status view is passed to ImmersionManager. updateView does nothing, so later binds
 * never change the header.
 */
package com.eltator.ui.home.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.eltator.R;
import com.eltator.base.activity.manager.immersion.ImmersionManager;
import com.eltator.util.ComboKiller;

public class CommunityHeadNewHolder extends AbsCommunityHolder {

	private ImageView ivLeft;
	private TextView tvTitle;
	private View mStatus;
	
	public CommunityHeadNewHolder(View itemView, String title, boolean showTitle) {
		super(itemView);
		// The view's context is cast, so the holder must be inflated with an Activity context, or
		// this throws ClassCastException.
		final Activity mEditMainActivity = (Activity) itemView.getContext();
		ivLeft = (ImageView) itemView.findViewById(R.id.iv_left);
		tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
		mStatus = itemView.findViewById(R.id.toolbar_status);
		
		ComboKiller.bindClickListener(ivLeft, v -> {
            mEditMainActivity.finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

		if(showTitle){
			tvTitle.setText(title);
			tvTitle.setVisibility(View.VISIBLE);
		}
		else {
			tvTitle.setVisibility(View.GONE);
		}
		ImmersionManager.statusBar(mStatus);
	}

	@Override
	public void updateView(int position, boolean isActive, CommunityItem item) {
		
	}

}
