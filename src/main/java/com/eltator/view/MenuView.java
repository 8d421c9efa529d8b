/*
 * Pop-up edit menu with three entries: word sticker, sticker and image. Their clicks are debounced
 * through ComboKiller and forwarded to an OnMenuClickedListener; the sticker and image entries
 * also report to StatisticWrapper first. show and hide animate root_view between a shrunken,
 * offset, transparent state and full size, and toggle picks between them from mStatus. Each call
 * cancels the running toggleAnimator before building a new one, and the animator callbacks keep
 * mStatus and the OnMenuAnimateListener in step.
 */
package com.eltator.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.statistics.StatisticWrapper;
import com.eltator.util.ComboKiller;

public class MenuView extends FrameLayout {
    private RelativeLayout llWordSticker;
    private RelativeLayout llSticker;
    private RelativeLayout llImage;
    private View redDot;
    private View view;
    private OnMenuAnimateListener mOnMenuAnimateListener;
    private OnMenuClickedListener mOnMenuClickedListener;
    /**
     * Duration of the hide animation in milliseconds; show leaves its animators at their default
     * duration.
     */
    private long mDuration = 500;
    private long mStartDelay = 10;
    private SharedPrefUtil sp;
    /**
     * Menu state set by the animator callbacks: 0 hidden, 1 animating, 2 shown. It starts at 0, so
     * the first toggle shows the menu.
     */
    private int mStatus;
    private AnimatorSet textStickerAnimatorSet;
    private AnimatorSet stickerAnimatorSet;
    private AnimatorSet imageAnimatorSet;
    private AnimatorSet toggleAnimator;

    public MenuView(@NonNull Context context) {
        this(context, null);
    }

    public MenuView(@NonNull Context context, @NonNull AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuView(@NonNull Context context, @NonNull AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SensorsDataInstrumented
    private void onStickerClick(View v) {
        StatisticWrapper.report(getContext(),"Photo_Function_Sticker_BtnClick");
        if (mOnMenuClickedListener != null) {
            mOnMenuClickedListener.onStickerClicked();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onImageClick(View v) {
        StatisticWrapper.report(getContext(),"Photo_Function_Pic_BtnClick");
        if (mOnMenuClickedListener != null) {
            mOnMenuClickedListener.onImageClicked();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    /**
     * Rounds to the nearest pixel. For 115dp at density 2.0, 230 + 0.5 = 230.5 truncates to 230;
     * at density 2.75, 316.25 + 0.5 = 316.75 gives 316.
     */
    private int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) ((dp * density) + 0.5F);
    }

    @SensorsDataInstrumented
    private void onWordStickerClick(View v) {
        if (mOnMenuClickedListener != null) {
            mOnMenuClickedListener.onWordStickerClicked();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void init() {
        sp = SharedPrefUtil.getInstance(getContext());
        inflate(getContext(), R.layout.pop_image_edit_plus, this);
        llWordSticker = findViewById(R.id.ll_word);
        llSticker = findViewById(R.id.ll_sticker);
        llImage = findViewById(R.id.ll_add_pic);
        redDot = findViewById(R.id.redDot);
        view = findViewById(R.id.root_view);

        ComboKiller.bindClickListener(llSticker, v -> onStickerClick(v));

        ComboKiller.bindClickListener(llImage, v -> onImageClick(v));

        ComboKiller.bindClickListener(llWordSticker, v -> onWordStickerClick(v));
    }

    public void hide() {
        // If a show is still running, cancelling it runs its cancel callback first, so mStatus
        // becomes 2 and onShowAnimEnd fires before this hide starts.
        if (toggleAnimator != null) {
            toggleAnimator.cancel();
        }

        imageAnimatorSet = new AnimatorSet();
        imageAnimatorSet.setDuration(mDuration);
        // The view fades, shrinks to zero and drifts 35dp right and 115dp down at the same time.
        // It stays VISIBLE at zero scale and alpha rather than being set GONE.
        imageAnimatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 1f, 0),
                ObjectAnimator.ofFloat(view, "translationY", 0, dp2px(getContext(), 115)),
                ObjectAnimator.ofFloat(view, "translationX", 0, dp2px(getContext(), 35)),
                ObjectAnimator.ofFloat(view, "scaleX", 1f, 0),
                ObjectAnimator.ofFloat(view, "scaleY", 1f, 0));
        toggleAnimator = new AnimatorSet();
        toggleAnimator.playTogether(imageAnimatorSet);
        toggleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // A cancelled hide counts as finished, so mStatus returns to 0 and the next toggle
                // calls show.
                mStatus = 0;
                if (mOnMenuAnimateListener != null) {
                    mOnMenuAnimateListener.onHideAnimEnd();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mStatus = 0;
                if (mOnMenuAnimateListener != null) {
                    mOnMenuAnimateListener.onHideAnimEnd();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // While mStatus is 1, toggle ignores calls, so a tap during the animation does
                // nothing.
                mStatus = 1;
                if (mOnMenuAnimateListener != null) {
                    mOnMenuAnimateListener.onHideAnimStart();
                }
            }
        });
        toggleAnimator.start();
    }

    /**
     * Pulses only the sticker entry through scale keyframes 1, 1.2, 1, 0.85, 1, 1 over 300 ms,
     * that is five 60 ms steps. It does not touch toggleAnimator or mStatus, and the caller's
     * listener receives this set's callbacks.
     */
    public void jiggle(Animator.AnimatorListener listener) {
        AnimatorSet jiggleAnimator = new AnimatorSet();
        jiggleAnimator.playTogether(
                ObjectAnimator.ofFloat(llSticker, "scaleX", 1, 1.2f, 1, 0.85f, 1, 1),
                ObjectAnimator.ofFloat(llSticker, "scaleY", 1, 1.2f, 1, 0.85f, 1, 1)
        );
        jiggleAnimator.setDuration(300);
        jiggleAnimator.addListener(listener);
        jiggleAnimator.start();
    }

    public void setOnMenuAnimateListener(OnMenuAnimateListener onMenuAnimateListener) {
        mOnMenuAnimateListener = onMenuAnimateListener;
    }

    public void setOnMenuClickedListener(OnMenuClickedListener onMenuClickedListener) {
        this.mOnMenuClickedListener = onMenuClickedListener;
    }

    public void setRedDotVisibility(boolean visibility) {
        redDot.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void show() {
        if (toggleAnimator != null) {
            toggleAnimator.cancel();
        }

        // The view is hidden first, and the visibility animator in the set brings it back to
        // VISIBLE together with the fade-in.
        view.setVisibility(GONE);
        imageAnimatorSet = new AnimatorSet();
        // Starts from zero scale and alpha, 25dp right and 135dp down, which is not where hide
        // leaves the view, and ends at the layout position.
        imageAnimatorSet.playTogether(
                ObjectAnimator.ofInt(view, "visibility", VISIBLE),
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(view, "translationY", dp2px(getContext(), 135), 0),
                ObjectAnimator.ofFloat(view, "translationX", dp2px(getContext(), 25), 0),
                ObjectAnimator.ofFloat(view, "scaleX", 0, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 0, 1f));
        toggleAnimator = new AnimatorSet();
        toggleAnimator.playTogether(imageAnimatorSet);
        toggleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // A cancelled show is treated as fully shown, so the next toggle hides.
                mStatus = 2;
                if (mOnMenuAnimateListener != null) {
                    mOnMenuAnimateListener.onShowAnimEnd();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mStatus = 2;
                if (mOnMenuAnimateListener != null) {
                    mOnMenuAnimateListener.onShowAnimEnd();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mStatus = 1;
                if (mOnMenuAnimateListener != null) {
                    mOnMenuAnimateListener.onShowAnimStart();
                }
            }
        });
        toggleAnimator.start();
    }


    /**
     * From 0, show runs and mStatus goes to 1 and then 2. A toggle while at 1 returns at once.
     * From 2, hide runs and mStatus ends at 0.
     */
    public void toggle() {
        if (mStatus == 1) {
            return;
        }
        if (mStatus == 0) {
            show();
        } else {
            hide();
        }
    }

    public interface OnMenuClickedListener {
        void onWordStickerClicked();

        void onStickerClicked();

        void onImageClicked();
    }

    /**
     * The two end callbacks fire on both a normal end and a cancel, so a listener cannot tell them
     * apart.
     */
    public interface OnMenuAnimateListener {
        void onShowAnimEnd();

        void onShowAnimStart();

        void onHideAnimEnd();

        void onHideAnimStart();
    }
}
