/*
 * Picks and shows a splash ad. On activity creation it starts loading its own ad, a third-party
 * ad, or both, and arms a 3-second timeout on a main-thread Handler. Each load result counts down
 * a pending counter in tryToFinishChoose, and chooseSplashAdFinish decides whether to show an ad
 * or finish. Showing reveals the container, fades it in, then asks the chosen manager to render
 * into it. The manager's callbacks add the view, report own-ad events and notify the host
 * listener. updateShowThirdFlag can arrive at any point and change which ad may be used. The
 * mFinish flag makes finishing happen once.
 */
package com.eltator.ui.splash.ad;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.telmetor.baseframework.utils.SysUtil;
import com.telmetor.baseframework.utils.Utils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.ad.AdException;
import com.eltator.ad.AdSize;
import com.eltator.ad.OwnSplashManager;
import com.eltator.ad.splash.DefaultSplashAdConfig;
import com.eltator.ad.splash.SplashAdConfig;
import com.eltator.ad.splash.SplashAdLoadCallback;
import com.eltator.ad.splash.SplashAdShowCallback;
import com.eltator.ad.splash.SplashManager;
import com.eltator.ad.splash.inmobi.InmobiSplashAdManager;
import com.eltator.statistics.AdDataReporter;
import com.eltator.ui.splash.ad.widget.CountDownTextView;

public class AdFragment extends Fragment implements SplashAdLoadCallback<SplashAdConfig>, SplashAdShowCallback {

    private static final String TAG = "AdFragment";

    /**
     * 选择超时时间：3s
     */
    private static final int CHOOSE_TIMEOUT = 3000;
    /**
     * Holds only the choose timeout, and removeCallbacksAndMessages(null) clears everything posted
     * to it, so anything else posted here would be dropped too.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * 我们可以选择的广告数量
     */
    private int mAdChooseCount = 2;
    /**
     * 是否选择超时
     */
    private boolean mIsChooseTimeout = false;
    /**
     * 是否显示三方广告
     */
    private boolean mShowThirdAd = true;
    private CountDownTextView mAdCountDown;
    private VersaAdListener mVersaAdListener = null;
    /**
     * Set only in toFinish; once true, most entry points return at once.
     */
    private boolean mFinish = false;
    private FrameLayout mAdViewContainer;
    private View mContentView;
    /**
     * Lets onAdCanShow add only the first view it receives.
     */
    private boolean mAdViewAdded;
    private SplashManager mOwnSplashManager;
    private SplashManager mThirdSplashManager;
    /**
     * Keeps readyToShowAd from starting the reveal and countdown more than once.
     */
    private boolean mPlayed = false;
    /**
     * Becomes true in updateShowThirdFlag; until then chooseSplashAdFinish neither falls back to
     * the third-party ad nor finishes when its own ad is not ready.
     */
    private boolean mConfigLoaded = false;
    /**
     * The manager whose show was called; compared by identity with mOwnSplashManager to decide
     * whether to report show and click events.
     */
    private SplashManager mChooseSplashManager;
    private boolean mOnlyShowThird = false;

    /**
     * Takes effect only if set before onActivityCreated, because startChoose reads it to decide
     * which loads to start.
     */
    public void setOnlyShowThird(boolean onlyShowThird) {
        mOnlyShowThird = onlyShowThird;
    }

    /**
     * Ready means the manager exists, its load succeeded and it is not loading again.
     */
    private boolean checkAdManagerIsReady(SplashManager splashManager) {
        return splashManager != null && splashManager.loadSuccess() && !splashManager.isLoading();
    }

    /**
     * Checked in order: a timeout or no ready manager finishes. In only-third mode the third-party
     * ad is shown if ready, otherwise nothing happens. Otherwise the own ad wins, and the
     * third-party ad is tried only once the config has arrived. If the config is still missing and
     * the own ad is not ready, nothing happens here and updateShowThirdFlag decides later.
     */
    private void chooseSplashAdFinish(boolean isTimeout, boolean loadOtherSuccess) {
        if (isTimeout) {
            toFinish();
        } else if (!loadOtherSuccess) {
            toFinish();
        } else if (mOnlyShowThird) {
            if (checkAdManagerIsReady(mThirdSplashManager)) {
                readyToShowAd(mThirdSplashManager.getAdDuration());
            }
        } else if (checkAdManagerIsReady(mOwnSplashManager)) {
            readyToShowAd(mOwnSplashManager.getAdDuration());
        } else if (mConfigLoaded) {
            if (checkAdManagerIsReady(mThirdSplashManager)) {
                readyToShowAd(mThirdSplashManager.getAdDuration());
            } else {
                toFinish();
            }
        }
    }

    @NonNull
    private SplashAdConfig getSplashAdConfig(Context context) {
        DefaultSplashAdConfig splashAdConfig = new DefaultSplashAdConfig();
        splashAdConfig.setContext(context);
        int width = SysUtil.getScreenWidth(context);
        int height = SysUtil.getScreenHeight(context);
        // A fresh config is built on each call, sized to the full screen width and the screen
        // height less Utils.dip2px(145), and fixed to portrait.
        int adHeight = height - Utils.dip2px(145);
        AdSize adSize = new AdSize(width, adHeight);
        splashAdConfig.setAdSize(adSize);
        splashAdConfig.setOrientation(Configuration.ORIENTATION_PORTRAIT);
        return splashAdConfig;
    }

    private void onChooseTimeout() {
        // The flag makes the following tryToFinishChoose finish instead of counting down.
        mIsChooseTimeout = true;
        tryToFinishChoose();
    }

    /**
     * 加载自己的广告
     */
    private void loadSelfAd(Context context) {
        OwnSplashManager ownSplashManager = OwnSplashManager.getInstance();
        // Stored before loadAd so that a callback arriving during the load finds the manager in
        // checkAdManagerIsReady.
        mOwnSplashManager = ownSplashManager;
        ownSplashManager.init(context);
        ownSplashManager.loadAd(getSplashAdConfig(context), this);
    }

    /**
     * 加载三方广告
     */
    private void loadThirdAd(Context context) {
        InmobiSplashAdManager splashManager = InmobiSplashAdManager.getInstance();
        mThirdSplashManager = splashManager;
        mThirdSplashManager.init(context);
        mThirdSplashManager.loadAd(getSplashAdConfig(context), this);
    }

    /**
     * 让内容view淡入
     */
    private void playAnimation() {
        // The ad is requested only after this 300 ms fade to full opacity ends.
        mAdViewContainer.animate()
                .alpha(1f)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The fragment may be detached, or have lost its context, by the time the
                        // fade ends; the show is then skipped.
                        if (isDetached() || getContext() == null) {
                            return;
                        }
                        playChoose(getContext(), mAdViewContainer, AdFragment.this);
                    }
                }).start();
    }

    /**
     * 选择广告进行播放，优先播放自己的广告
     */
    private void playChoose(Context context, ViewGroup container, SplashAdShowCallback callback) {
        // The own ad is preferred unless in only-third mode. If nothing is ready, failure goes to
        // the callback, and for this fragment that finishes.
        if (mFinish) {
            return;
        }
        if (context == null) {
            return;
        }
        SplashAdConfig splashAdConfig = getSplashAdConfig(context);
        splashAdConfig.setContainer(container);
        if (mOnlyShowThird) {
            if (checkAdManagerIsReady(mThirdSplashManager)) {
                mChooseSplashManager = mThirdSplashManager;
                mChooseSplashManager.show(splashAdConfig, callback);
            } else {
                callback.onAdFailedShow(new AdException(-1, "load not success"));
            }
            return;
        }
        if (checkAdManagerIsReady(mOwnSplashManager)) {
            mChooseSplashManager = mOwnSplashManager;
            mChooseSplashManager.show(splashAdConfig, callback);
        } else if (checkAdManagerIsReady(mThirdSplashManager)) {
            mChooseSplashManager = mThirdSplashManager;
            mChooseSplashManager.show(splashAdConfig, callback);
        } else {
            callback.onAdFailedShow(new AdException(-1, "load not success"));
        }
    }

    private void readyToShowAd(float duration) {
        if (mFinish) {
            return;
        }
        // If the config forbids third-party ads and the own ad is not ready, finish rather than
        // show the third-party one.
        if (mConfigLoaded && !mShowThirdAd && !checkAdManagerIsReady(mOwnSplashManager)) {
            toFinish();
            return;
        }
        if (mOnlyShowThird && !checkAdManagerIsReady(mThirdSplashManager)) {
            toFinish();
            return;
        }
        if (!(checkAdManagerIsReady(mOwnSplashManager) || checkAdManagerIsReady(mThirdSplashManager))) {
            toFinish();
            return;
        }
        // Placed after the readiness checks, so a call that ends in toFinish never marks the ad as
        // played.
        if (mPlayed) {
            return;
        }
        mPlayed = true;
        // Cancels the pending choose timeout so it cannot finish the splash while the ad is
        // playing.
        mHandler.removeCallbacksAndMessages(null);
        if (isDetached() || getContext() == null) {
            return;
        }
        mContentView.setVisibility(View.VISIBLE);
        mAdViewContainer.setVisibility(View.VISIBLE);
        playAnimation();
        mAdCountDown.setVisibility(View.VISIBLE);
        // The cast drops any fraction, so 5000.9f becomes 5000; when the countdown ends it calls
        // toFinish.
        mAdCountDown.startCountDown(getString(R.string.skip), (long) duration, this::toFinish);
    }

    private void startChoose(Context context, int timeOut) {
        // A non-positive timeout throws; a null context just skips loading.
        if (timeOut <= 0) {
            throw new IllegalArgumentException("time out <= 0");
        }
        if (context == null) {
            return;
        }
        mIsChooseTimeout = false;
        // Each branch sets the counter to the number of loads it starts, so the count reaches zero
        // once every started load has reported.
        mHandler.postDelayed(this::onChooseTimeout, timeOut);
        if (mOnlyShowThird) {
            mAdChooseCount = 1;
            loadThirdAd(context);
            return;
        }
        if (mShowThirdAd) {
            mAdChooseCount = 2;
            loadSelfAd(context);
            loadThirdAd(context);
        } else {
            mAdChooseCount = 1;
            loadSelfAd(context);
        }
    }

    private void toFinish() {
        if (mFinish) {
            return;
        }
        mFinish = true;
        // Clears the timeout so it cannot fire later; the listener's onFinish runs at most once.
        mHandler.removeCallbacksAndMessages(null);
        if (mVersaAdListener != null) {
            mVersaAdListener.onFinish();
        }
    }

    private void tryToFinishChoose() {
        if (mFinish) {
            return;
        }
        // After the timeout, every further callback goes straight to finishing, and toFinish
        // ignores repeat calls.
        if (mIsChooseTimeout) {
            chooseSplashAdFinish(true, false);
            return;
        }
        // With two loads, a success gives 1 and a failure then gives 0. The decision then goes
        // ahead with whichever manager is ready.
        mAdChooseCount--;
        if (mAdChooseCount == 0) {
            mHandler.removeCallbacksAndMessages(null);
            boolean loadOtherSuccess = checkAdManagerIsReady(mOwnSplashManager) || checkAdManagerIsReady(mThirdSplashManager);
            chooseSplashAdFinish(false, loadOtherSuccess);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here, after setOnlyShowThird has had its chance to be called.
        Context context = getContext();
        if (context != null) {
            startChoose(context, CHOOSE_TIMEOUT);
        }
    }

    /**
     * 广告可以显示了。
     *
     * @param commercialInfoId 广告位置对应的id
     * @param view             需要显示的view
     */
    @Override
    public void onAdCanShow(String commercialInfoId, View view) {
        if (mAdViewAdded) {
            return;
        }
        mAdViewAdded = true;
        // A view cannot have two parents, so it is detached from any old parent before being added
        // here.
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        mAdViewContainer.addView(view);
        if (mVersaAdListener != null) {
            mVersaAdListener.onAdShow(commercialInfoId);
        }
        //自己的广告要展示上报
        if (mChooseSplashManager != null && mChooseSplashManager == mOwnSplashManager) {
            AdDataReporter.markAdShowReport(getContext(), commercialInfoId);
        }
    }

    @Override
    public void onAdClick(String commercialInfoId, String pkg) {
        if (mVersaAdListener != null) {
            mVersaAdListener.onAdClick(commercialInfoId, pkg);
        }
        //自己的广告要点击上报
        if (mChooseSplashManager != null && mChooseSplashManager == mOwnSplashManager) {
            AdDataReporter.markAdClickReport(getContext(), commercialInfoId);
        }
    }

    @Override
    public void onAdFailedShow(AdException e) {
        // Any show failure ends the splash.
        toFinish();
    }

    @Override
    public void onAdFinish() {

    }

    @Override
    public void onAdOpen() {
    }

    @Override
    public void onAdClosed() {
    }

    /**
     * A load is counted through onLoaded(config, duration), which splash managers call.
     */
    @Override
    public void onLoaded() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view eats every touch (the listener returns true), so touches do not reach
        // views underneath.
        mContentView = inflater.inflate(R.layout.activity_ad, container, false);
        mAdCountDown = mContentView.findViewById(R.id.tv_count_down);
        mAdViewContainer = mContentView.findViewById(R.id.ad_view_container);
        mAdCountDown.setOnClickListener(this::onSkipClick);
        mContentView.setOnTouchListener((v, event) -> true);
        return mContentView;
    }

    @Override
    public void onDestroy() {
        // Stops the fade, drops the timeout, releases both managers and clears the listener so no
        // more events reach the host.
        super.onDestroy();
        if (mAdViewContainer != null) {
            mAdViewContainer.clearAnimation();
        }
        mHandler.removeCallbacksAndMessages(null);
        if (mOwnSplashManager != null) {
            mOwnSplashManager.release();
        }
        if (mThirdSplashManager != null) {
            mThirdSplashManager.release();
        }
        mVersaAdListener = null;
    }

    @Override
    public void onError(AdException e) {
        // A load error counts toward the pending counter just like a success.
        tryToFinishChoose();
    }

    @SensorsDataInstrumented
    private void onSkipClick(View view) {
        // Skipping finishes first, then records the click for tracking.
        toFinish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    /**
     * 开屏广告加载成功
     *
     * @param splashAdConfig 	开屏广告配置
     * @param adDuration 	   	开屏广告展示时长
     */
    @Override
    public void onLoaded(SplashAdConfig splashAdConfig, float adDuration) {
        // Each successful load counts down the pending counter.
        tryToFinishChoose();
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    public void setVersaAdListener(VersaAdListener versaAdListener) {
        mVersaAdListener = versaAdListener;
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * 更新显示三方广告的标志
     */
    public void updateShowThirdFlag(boolean showThird) {
        // Recorded before the mFinish check, so the flag is kept even after finishing.
        mConfigLoaded = true;
        this.mShowThirdAd = showThird;
        if (mFinish) {
            return;
        }
        // The third-party ad is checked first, then the own ad. Failing both, it finishes unless
        // the third-party load is still running.
        if (showThird) {
            if (checkAdManagerIsReady(mThirdSplashManager)) {
                readyToShowAd(mThirdSplashManager.getAdDuration());
            } else if (checkAdManagerIsReady(mOwnSplashManager)) {
                readyToShowAd(mOwnSplashManager.getAdDuration());
            } else if (mThirdSplashManager == null || !mThirdSplashManager.isLoading()) {
                toFinish();
            }
        } else if (checkAdManagerIsReady(mOwnSplashManager)) {
        } else if (mOwnSplashManager != null && !mOwnSplashManager.isLoading()) {
            toFinish();
        }
    }


    /**
     * Host callbacks: the ad id when shown, the ad id and package when clicked, and onFinish when
     * the splash ends.
     */
    public interface VersaAdListener {
        void onAdClick(String adId, String pkg);


        void onAdShow(String adId);


        void onFinish();
    }

}
