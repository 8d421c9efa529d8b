/*
 * Wires the record button found in the camera activity's layout: init sets its state and type, and
 * each click asks the activity to take a photo and then logs the click for analytics.
 */
package com.eltator.ui.videocamera.controller;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.ui.videocamera.VideoCameraActivity;
import com.eltator.ui.videocamera.widget.RecordBtn;

public class VideoCameraBottomBarController
{
    private VideoCameraActivity mActivity;

    private View llBottom;
    private RecordBtn mRecordBtn;

    /**
     * Views are looked up here, so the activity's content view must already be set or the fields
     * end up null.
     */
    public VideoCameraBottomBarController(VideoCameraActivity activity)
    {
        this.mActivity = activity;

        mRecordBtn = mActivity.findViewById(R.id.recordBtn);
        llBottom = mActivity.findViewById(R.id.llBottom);
    }

    public void init()
    {
        mRecordBtn.setState(true);
        mRecordBtn.setType(false);

        mRecordBtn.setOnClickListener(view -> onTakePhotoClick(view));
    }

    @SensorsDataInstrumented
    private void onTakePhotoClick(View view)
    {
        mActivity.takePhoto();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
