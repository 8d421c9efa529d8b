/*
 * Shows the splash video in a SplashFragment and reports its end once. open places a new fragment
 * in the splash container and routes all four fragment outcomes to onFinish, which notifies the
 * listener only the first time; close removes the fragment. Both commit with state loss allowed,
 * so they don't throw after state is saved.
 */
package com.eltator.ui.splash.module;

import com.eltator.R;
import com.eltator.base.activity.BaseActivity;
import com.eltator.ui.home.splash.SplashFragment;

/**
 * 开屏视频控制
 */
public class VideoOpener {
    private BaseActivity mActivity;
    private SplashFragment mFragment;
    private boolean mFinished = false;
    private OnVideoFinishListener mListener;
    public VideoOpener(BaseActivity baseActivity) {
        mActivity = baseActivity;
    }

    /**
     * mFinished is never reset, so a second open on the same object never notifies its new
     * listener.
     */
    private void onFinish() {
        if (mFinished) {
            return;
        }
        mFinished = true;
        if (mListener != null) {
            mListener.onVideoFinish();
        }
    }

    public void close() {
        if (mFragment != null) {
            mActivity.getSupportFragmentManager().beginTransaction().remove(mFragment)
                    .commitAllowingStateLoss();
            // Clearing the field makes a repeated close do nothing.
            mFragment = null;
        }
    }

    public void open(OnVideoFinishListener listener) {
        // Nothing is shown and no listener is stored when the activity is finishing, so no finish
        // callback follows.
        if (mActivity.isFinishing()) {
            return;
        }
        mListener = listener;
        mFragment = new SplashFragment();
        mFragment.setListner(new SplashFragment.SpalshVideoCallback() {
            @Override
            public void onNoVideo() {
                onFinish();
            }

            @Override
            public void onVideoErro() {
                onFinish();
            }

            @Override
            public void onSkip() {
                onFinish();
                // The listener is notified before the video is stopped.
                mFragment.stopVideo();
            }

            @Override
            public void onVideoFinish() {
                onFinish();
            }
        });
        mActivity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.splash_fragment_layout, mFragment)
                .commitAllowingStateLoss();
    }

    public interface OnVideoFinishListener {
        void onVideoFinish();
    }
}
