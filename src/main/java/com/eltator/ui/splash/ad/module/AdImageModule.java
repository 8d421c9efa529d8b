/*
 * Shows a splash ad as a still image: init inflates the image stub, loads the ad's image URL into
 * it and sends taps to the fragment's onAdClick with the ad id and redirect URL, also reporting
 * the click to Sensors Data tracking. destroy has nothing to release.
 */
package com.eltator.ui.splash.ad.module;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.telmetor.baseframework.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.ui.splash.ad.AdFragment;
import com.eltator.ui.splash.ad.bean.AdItemResult;

public class AdImageModule implements IAdModule {
    private Activity mActivity;
    private AdFragment mFragment;
    private View mContentView;

    private ImageView ivImage;

    public AdImageModule(Activity activity, AdFragment fragment, View contentView) {
        mActivity = activity;
        mFragment = fragment;
        mContentView = contentView;
    }

    @Override
    public void init(final AdItemResult item) {
        // init must run once per content view: after inflate the stub leaves the hierarchy, so a
        // second findViewById for it returns null and inflate fails.
        ViewStub stub = mContentView.findViewById(R.id.stubImage);
        stub.inflate();
        ivImage = mContentView.findViewById(R.id.image);

        ImageLoader.getInstance(mActivity).fillImage(ivImage, item.getImageUrl());
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                mFragment.onAdClick(item.getAdvertiseId(), item.getRedirectUrl());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void destroy() {
    }
}
