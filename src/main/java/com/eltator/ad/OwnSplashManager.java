/*
 * Singleton source of the app's own splash ads. loadAd fetches an AdItem over Retrofit; its
 * subscriber stores the item and the status flags in this object. show turns the stored item into
 * a view and hands it to the show callback. An image ad becomes a centre-cropped ImageView loaded
 * by Glide; otherwise a video URL becomes an ExoVideoView that starts playing at once and reports
 * completion. Clicks on either view pass the ad id and redirect URL to the callback and are
 * tracked by the Sensors Data helper. release cancels pending loads and frees the last video view.
 */
package com.eltator.ad;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telmetor.baseframework.GlideApp;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.eltator.ad.splash.SplashAdConfig;
import com.eltator.ad.splash.SplashAdLoadCallback;
import com.eltator.ad.splash.SplashAdShowCallback;
import com.eltator.ad.splash.SplashManager;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.newnet.RxUtil;
import com.eltator.ui.splash.ad.bean.AdItem;
import com.eltator.ui.splash.ad.bean.AdItemResult;
import com.eltator.video.ExoVideoView;
import com.eltator.video.OnExoPlayListener;

import io.reactivex.disposables.CompositeDisposable;
import unnamed.PlayerErrorInfo;
import unnamed.ScaleType;

/**
 * 自建广告的manager
 */
public class OwnSplashManager implements SplashManager {

    private final static String TAG = "OwnSplashManager";

    /**
     * Empty listener, so show can override only onCompletion; the private constructor is still
     * reachable from the enclosing class for that anonymous subclass.
     */
    public static class ExoPlayListener implements OnExoPlayListener {
        private ExoPlayListener() {
        }

        @Override
        public void updateProgress(long currentTime, long totalTime, int percent) {
        }

        @Override
        public void onBufferingUpdate(int percent) {
        }

        @Override
        public void onCompletion(boolean playWhenReady) {
        }

        @Override
        public void onPrepared() {
        }

        @Override
        public void onExoPlayerError(PlayerErrorInfo error, Exception e) {
        }
    }

    /**
     * volatile so the double-checked locking in getInstance never sees a partly built instance.
     */
    private static volatile OwnSplashManager INSTANCE;

    /**
     * These fields are package-visible so that OwnSplashManager$1 can write them; mAdDuration is
     * in milliseconds.
     */
    AdItem mAdItem;
    float mAdDuration;
    boolean mIsLoading = false;
    boolean mLoadSuccess = false;
    /**
     * Only the latest video view made by show is kept, and that is the one release frees.
     */
    private ExoVideoView mVideoView;
    /**
     * Holds the load subscription. release clears it, so later loads can still add to it.
     */
    CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    private OwnSplashManager() {
    }

    public static OwnSplashManager getInstance() {

        if (INSTANCE == null) {
            synchronized (OwnSplashManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new OwnSplashManager();
                }
            }
        }

        return INSTANCE;
    }

    @Override
    public boolean isLoading() {
        return mIsLoading;
    }

    @Override
    public boolean loadSuccess() {
        return mLoadSuccess;
    }

    @Override
    public float getAdDuration() {
        return mAdDuration;
    }

    @Override
    public void init(Context context) {
        // 自己的广告,不需要初始化
    }

    @Override
    public void loadAd(SplashAdConfig config, SplashAdLoadCallback<SplashAdConfig> loadCallback) {
        // Each call sends a new request with a new subscriber, so the last response to arrive
        // decides mAdItem and the flags.
        RetrofitInstance.getInstance().baseService.getAd()
                .compose(RxUtil.applyScheduler())
                .subscribe(new OwnSplashManager$1(this, loadCallback, config));
    }

    @Override
    public void show(SplashAdConfig config, SplashAdShowCallback showCallback) {
        // Missing config, context or container throws IllegalArgumentException before the ad is
        // checked. The container is only checked, never used; the view reaches the caller through
        // onAdCanShow.
        if (config == null) {
            throw new IllegalArgumentException("config is null");
        }
        Context context = config.getContext();
        if (context == null) {
            throw new IllegalArgumentException("config's context is null");
        }
        if (config.getContainer() == null) {
            throw new IllegalArgumentException("config's container is null");
        }

        // From here on, failures go to onAdFailedShow with code -1, or are silently dropped when
        // there is no callback.
        if (mAdItem == null) {
            if (showCallback != null) {
                showCallback.onAdFailedShow(new AdException(-1, "own ad is null"));
            }
            return;
        }

        AdItemResult result = mAdItem.getResult();
        if (result == null) {
            if (showCallback != null) {
                showCallback.onAdFailedShow(new AdException(-1, "own ad result is null"));
            }
            return;
        }

        // 获取广告的链接等
        String videoUrl = result.getSelectedVideoUrl();
        String imageUrl = result.getImageUrl();
        String advertiseId = result.getAdvertiseId();

        // The image path wins only if the ad is an image and has an image URL; an image ad with an
        // empty URL falls through to the video check.
        if (result.isImage() && !TextUtils.isEmpty(imageUrl)) {
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // 展示图片
            GlideApp.with(context)
                    .load(imageUrl)
                    .into(imageView);
            imageView.setOnClickListener(view -> {
                if (showCallback != null) {
                    showCallback.onAdClick(advertiseId, result.getRedirectUrl());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
            // 进行展示
            if (showCallback != null) {
                showCallback.onAdCanShow(advertiseId, imageView);
            }
        }

        // 展示视频
        else if (!TextUtils.isEmpty(videoUrl)) {
            // The view is built and starts playing here, before the callback receives it.
            mVideoView = new ExoVideoView(context);
            mVideoView.setup();
            mVideoView.initView();
            mVideoView.setScaleType(ScaleType.FIT_CENTER);
            mVideoView.setVideoUri(Uri.parse(videoUrl));
            mVideoView.start();
            mVideoView.setOnClickListener(view -> {
                if (showCallback != null) {
                    showCallback.onAdClick(advertiseId, result.getRedirectUrl());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
            // Only completion is forwarded, as onAdFinish; progress, buffering and player errors
            // are ignored.
            mVideoView.setExoPlayListener(new ExoPlayListener() {
                @Override
                public void onCompletion(boolean playWhenReady) {
                    if (showCallback != null) {
                        showCallback.onAdFinish();
                    }
                }
            });

            // 进行展示
            if (showCallback != null) {
                showCallback.onAdCanShow(advertiseId, mVideoView);
            }
        } else if (showCallback != null) {
            showCallback.onAdFailedShow(new AdException(-1, "own ad has no image or video url"));
        }
    }

    @Override
    public void release() {
        mCompositeDisposable.clear();
        // Image views need no cleanup; the video view is released and its listener detached.
        if (mVideoView != null) {
            mVideoView.release();
            mVideoView.releaseListener();
        }
    }

}
