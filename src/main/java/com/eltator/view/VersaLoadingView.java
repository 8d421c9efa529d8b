/*
 * A full-size loading overlay that inflates one layout holding a blurred background, a
 * frame-animation image, a progress bar and a share background, and shows a different mix of them
 * for each kind of wait. Each start method makes the overlay visible at full alpha, and most
 * return at once if it is already visible. stopProgress fades the whole overlay out and then hides
 * it and stops the frame animation, unless revealAnimationOn was called earlier. In share mode the
 * progress callback also fades the share background. Detaching from the window stops a running
 * frame animation.
 */
package com.eltator.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.eltator.R;
import com.eltator.ui.imageedit.misc.FrameAnimation;
import com.eltator.view.perspective.RevealBlurringView;

/**
 * 带有波波功能的加载，加载图片使用FrameAnimation方式播放
 */
public class VersaLoadingView extends FrameLayout {

    private RevealBlurringView mLoadingBg;
    private ImageView mAnimLoadingView;
    private FrameAnimation mRenderDrawable;
    private VersaProgressView mLoadingProgress;
    private ImageView ivShareBg;

    /**
     * Once set by revealAnimationOn, nothing in this class clears it, so every later stopProgress
     * skips the fade and leaves the overlay visible while still returning true.
     */
    private boolean doRevealAnimation = false;

    public VersaLoadingView(@NonNull Context context) {
        this(context, null);
    }

    public VersaLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VersaLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated without attaching and then added with MATCH_PARENT in both directions, so the
        // child always fills the overlay whatever the layout's root params say.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_loading_view, this,
                false);
        addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        mLoadingProgress = findViewById(R.id.loading_progressview);
        mLoadingBg = findViewById(R.id.loading_bg);
        mAnimLoadingView = findViewById(R.id.loading_animview);
        ivShareBg = findViewById(R.id.ivShareBg);
        // Setting a click listener makes the overlay clickable, so taps on it are consumed here
        // instead of reaching the views underneath, and each tap is still reported to the
        // analytics helper.
        setOnClickListener(v -> SensorsDataAutoTrackHelper.trackViewOnClick(v));
    }

    /**
     * size is the bar's progress, 0 up to about 0.95, so the alpha falls as loading advances: 0
     * gives 0.7, 0.5 gives 0.35, and 0.95 gives 0.035.
     */
    private void updateShareBgAlpha(float size) {
        ivShareBg.setAlpha((1 - size) * 0.7f);
    }

    /**
     * A new drawable is built when none exists yet or the image view has lost its drawable;
     * otherwise the existing one is reused, so start and stop always act on the drawable being
     * shown.
     */
    private void initAnimDrawable() {
        if (mAnimLoadingView.getDrawable() == null || mRenderDrawable == null) {
            mRenderDrawable = FrameAnimation.createLoadingAnim(getContext());
            mAnimLoadingView.setImageDrawable(mRenderDrawable);
        }
    }

    private void showTips() {
        initAnimDrawable();
        mAnimLoadingView.setVisibility(VISIBLE);
        mLoadingProgress.setVisibility(VISIBLE);
        mLoadingProgress.startProgress();
    }

    private void startAnimation() {
        initAnimDrawable();
        mRenderDrawable.start();
    }

    public void attach(View view) {
        mLoadingBg.setBlurredView(view);
    }

    public void destroy() {
        // Only stops a running animation; the drawable stays set, so a later start reuses it.
        if (mRenderDrawable != null && mRenderDrawable.isRunning()) {
            mRenderDrawable.stop();
        }
    }

    /**
     * 直接模糊一次
     */
    public void doBlur() {
        mLoadingBg.setVisibility(VISIBLE);
        mLoadingBg.forceInvalidate();
    }

    public boolean isAnimating() {
        return mLoadingBg.isAnimating();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        destroy();
    }

    public void removeMask() {
        mLoadingBg.removeMask();
    }

    public void resetPath() {
        mLoadingBg.resetPath();
    }

    public void revealAnimationOn() {
        doRevealAnimation = true;
    }

    public void setBlurBitmap(Bitmap bitmap) {
        mLoadingBg.setBitmap(bitmap);
    }

    public void setShareBgVisible() {
        ivShareBg.setVisibility(VISIBLE);
    }

    /**
     * 生成Gif开始loading
     */
    public void showGenerateGifProgress(boolean showProgress) {
        // Clears any listener from an earlier video or share run first, so that listener is no
        // longer called whether the overlay is shown or hidden.
        mLoadingProgress.removeListener();
        if (showProgress) {
            setAlpha(1.0f);
            setVisibility(View.VISIBLE);
            mAnimLoadingView.setVisibility(GONE);
            mLoadingBg.setVisibility(GONE);
            mLoadingProgress.setVisibility(VISIBLE);
            mLoadingProgress.startProgress();
        } else {
            setVisibility(GONE);
        }
    }

    public void showGenerateVideoProgress(boolean showProgress, VersaProgressView.OnProgressUpdateListener listener) {
        if (showProgress) {
            setAlpha(1.0f);
            setVisibility(View.VISIBLE);
            mAnimLoadingView.setVisibility(GONE);
            mLoadingBg.setVisibility(GONE);
            mLoadingProgress.setVisibility(VISIBLE);
            // The slow step adds 0.0015 per frame, so the bar takes far longer to fill than in the
            // normal mode.
            mLoadingProgress.startProgress(VersaProgressView.STEP_SLOW, listener);
        } else {
            setVisibility(GONE);
            mLoadingProgress.removeListener();
        }
    }

    public void startDirectly() {
        setAlpha(1.0f);
        setVisibility(View.VISIBLE);
        // 播放loading动画
        startAnimation();
    }

    /**
     * 在分享页面显示直接显示波波加载
     */
    public void startProgressInShare() {
        // Returning early while visible keeps a second call from restarting the bar at zero.
        if (getVisibility() == VISIBLE) {
            return;
        }
        setAlpha(1.0f);
        setVisibility(View.VISIBLE);
        mAnimLoadingView.setVisibility(GONE);
        mLoadingProgress.setVisibility(VISIBLE);
        // Each frame's progress value feeds updateShareBgAlpha, so the share background fades as
        // the bar fills.
        mLoadingProgress.startProgress(VersaProgressView.STEP_NORMAL, progress -> updateShareBgAlpha(progress));
    }

    /**
     * 开始Loading
     */
    public void startProgressWithTips() {
        if (getVisibility() == VISIBLE) {
            return;
        }
        setAlpha(1.0f);
        setVisibility(View.VISIBLE);
        // startAnimation builds or reuses the drawable and starts it; showTips then finds it
        // already set and only shows the image and the bar.
        startAnimation();
        showTips();
    }

    /**
     * 显示不带波波的loading
     */
    public void startProgressWithoutBobo() {
        // Hides both the image and the bar, so only the background parts of the layout stay
        // visible.
        if (getVisibility() == VISIBLE) {
            return;
        }
        setAlpha(1.0f);
        setVisibility(View.VISIBLE);

        mAnimLoadingView.setVisibility(GONE);
        mLoadingProgress.setVisibility(GONE);
    }

    // ------------------------------------------------------------
    // stop progress
    public boolean stopProgress() {
        return stopProgress(false);
    }

    public boolean stopProgress(boolean force) {
        // Returns false only when the overlay is already gone; otherwise it returns true, even
        // when the reveal flag means no fade is started.
        if (getVisibility() == View.GONE) {
            return false;
        }
        if (!doRevealAnimation) {
            // The fade leaves alpha at 0 after hiding, which is why every start method sets alpha
            // back to 1.0 before showing the overlay.
            ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);
            alpha.setDuration(200);
            alpha.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setVisibility(GONE);
                    if (mRenderDrawable != null) {
                        mRenderDrawable.stop();
                    }
                }
            });
            alpha.start();
        }
        return true;
    }
}
