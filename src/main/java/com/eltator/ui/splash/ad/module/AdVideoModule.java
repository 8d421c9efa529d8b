/*
 * Shows a splash ad as a video: init inflates the video stub, prepares an ExoVideoView with
 * fit-center scaling, starts playing the ad's selected video URL, and sends taps to the fragment's
 * onAdClick plus click tracking. destroy pauses the player and releases it and its listeners.
 */
package com.eltator.ui.splash.ad.module;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewStub;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.ui.splash.ad.AdFragment;
import com.eltator.ui.splash.ad.bean.AdItemResult;
import com.eltator.video.ExoVideoView;

import unnamed.ScaleType;

public class AdVideoModule implements IAdModule {
    private Activity mActivity;
    private AdFragment mFragment;
    private View mContentView;

    private ExoVideoView mVideoView;

    public AdVideoModule(Activity activity, AdFragment fragment, View contentView) {
        mActivity = activity;
        mFragment = fragment;
        mContentView = contentView;
    }

    @Override
    public void init(AdItemResult item) {
        // As with any ViewStub, this works once per content view; a second init finds no stub.
        ViewStub stub = mContentView.findViewById(R.id.stubVideo);
        stub.inflate();
        mVideoView = mContentView.findViewById(R.id.video);

        mVideoView.setup();
        mVideoView.initView();
        mVideoView.setScaleType(ScaleType.FIT_CENTER);
        String videoUrl = item.getSelectedVideoUrl();
        // Uri.parse throws on a null string, so the item must carry a selected video URL.
        mVideoView.setVideoUri(Uri.parse(videoUrl));
        mVideoView.start();

        mVideoView.setOnClickListener(new View.OnClickListener() {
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
        // The null check lets destroy run without error when init never ran.
        ExoVideoView videoView = mVideoView;
        if (videoView != null) {
            videoView.pause();
            videoView.release();
            videoView.releaseListener();
        }
    }
}
