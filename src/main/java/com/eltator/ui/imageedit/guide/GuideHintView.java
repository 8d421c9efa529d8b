/*
 * Compound view that inflates its own layout, binds its child views, and shows the guide's step
 * counter with hint text. The first hint goes into the first text view. Later hints go into a
 * second text view, and the first call that reaches it while that view is hidden cross-fades the
 * first text group out and the second text in.
 */
package com.eltator.ui.imageedit.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eltator.R;

import unnamed.AnimatorHelper2;

public class GuideHintView extends FrameLayout {

    /**
     * Denominator of the counter; step 3 shows as "3/8".
     */
    private static final int STEP_COUNT = 8;

    @BindView(R.id.root)
    public View mRootView;

    @BindView(R.id.text_layout1)
    public View mTextLayout1;

    @BindView(R.id.image_view)
    public ImageView mImageView;

    @BindView(R.id.text_view)
    public TextView mTextView;

    @BindView(R.id.text_view2)
    public TextView mTextView2;

    @BindView(R.id.counter)
    public TextView mCounterView;

    public GuideHintView(@NonNull Context context) {
        this(context, null);
    }

    public GuideHintView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.layout_guide_hint, this);
        // Must follow the inflate call, because binding looks the child views up by id inside this
        // view.
        ButterKnife.bind(this);

        mRootView.setBackgroundResource(R.drawable.guide_hint_border);
    }

    public void setStepHint(int step, int textId, boolean isFirst) {
        mCounterView.setText(step + "/" + STEP_COUNT);
        // With isFirst true only the first text changes; visibility and animations are left alone.
        if (isFirst) {
            mTextView.setText(textId);
        } else {
            mTextView2.setText(textId);
            // Animates only while mTextView2 is not yet VISIBLE; once it is, later calls just
            // replace its text.
            if (mTextView2.getVisibility() != VISIBLE) {
                ObjectAnimator layout1AlphaAnimator, text2AlphaAnimator;
                AnimatorSet animatorSet = new AnimatorSet();

                layout1AlphaAnimator = ObjectAnimator.ofFloat(mTextLayout1, "alpha", 1, 0);
                text2AlphaAnimator = ObjectAnimator.ofFloat(mTextView2, "alpha", 0, 1);

                animatorSet.playTogether(layout1AlphaAnimator, text2AlphaAnimator);
                // Both fades run together over 200 ms.
                animatorSet.setDuration(200);

                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Made visible at the start so the fade-in from alpha 0 can be seen.
                        mTextView2.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // INVISIBLE rather than GONE keeps the first group's space in the layout.
                        mTextLayout1.setVisibility(INVISIBLE);
                    }
                });

                AnimatorHelper2.play(getContext(), animatorSet);
            }
        }
    }
}
