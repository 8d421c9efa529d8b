/*
 * Controls a panel of up to two adjust rows, each a label beside an AdjustProgressBar. changeText
 * and changeText2 look at whether the label is visible and whether the new text is empty. From
 * that they slide the label in, slide it out, or only resize the bar's extPaddingLeft to the new
 * label width, each over 200 ms. Row 2 starts GONE and collapses away when its label is cleared,
 * while row 1 collapses only through hideProgress. Collapsing animates the properties radians1 and
 * radians2, which scale each row's LinearLayout height from the shared 50 dp base height.
 */
package com.eltator.ui.imageedit.secondop.blur;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.eltator.R;
import com.eltator.ui.imageedit.secondop.adjust.AdjustProgressBar;
import com.eltator.ui.imageedit.util.AnimationUtil;
import com.eltator.util.DisplayUtil;

public class MultiAdjustViewHolder {

    public View rootView;
    public TextView textView;

    public AdjustProgressBar adjustProgressBar;

    public FrameLayout fl1;
    public FrameLayout fl2;
    public TextView textView2;
    public AdjustProgressBar adjustProgressBar2;

    /**
     * The layout params are kept and changed in place, so each height change is one field write
     * followed by setLayoutParams.
     */
    public LinearLayout.LayoutParams fl1Lp;
    public LinearLayout.LayoutParams fl2Lp;
    /**
     * Full row height in pixels, converted from 50 dp at construction; every height write below is
     * skipped while this is 0.
     */
    public int height;

    public MultiAdjustViewHolder(View v) {
        rootView = v;
        textView = rootView.findViewById(R.id.text);
        adjustProgressBar = rootView.findViewById(R.id.progress);
        fl1 = rootView.findViewById(R.id.fl1);
        fl2 = rootView.findViewById(R.id.fl2);
        // The second row stays GONE until changeText2 receives non-empty text.
        fl2.setVisibility(View.GONE);
        textView2 = rootView.findViewById(R.id.text2);
        adjustProgressBar2 = rootView.findViewById(R.id.progress2);

        // The casts require the parent of fl1 and fl2 to be a LinearLayout.
        fl1Lp = (LinearLayout.LayoutParams) fl1.getLayoutParams();
        fl2Lp = (LinearLayout.LayoutParams) fl2.getLayoutParams();

        height = DisplayUtil.dip2px(rootView.getContext(), 50.0f);
    }

    /**
     * Shows row 1 at full height, then picks one of three label animations; a hidden label with
     * empty text gets no animation.
     */
    public void changeText(String text) {
        fl1.setVisibility(View.VISIBLE);
        if (height != 0) {
            fl1Lp.height = height;
            fl1.setLayoutParams(fl1Lp);
        }

        if (textView.getVisibility() != View.VISIBLE && !TextUtils.isEmpty(text)) {
            textView.setText(text);
            // Measures the new label within the root's size to learn its width before layout; if
            // the root is still 0 by 0, as before its first layout, the measured width is 0 too.
            textView.measure(View.MeasureSpec.makeMeasureSpec(rootView.getWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(rootView.getHeight(), View.MeasureSpec.AT_MOST));
            int targetWidth = textView.getMeasuredWidth();
            ObjectAnimator firstAnim = ObjectAnimator.ofFloat(textView, "alpha", 0.0f, 1.0f);
            // The label slides in from its own width to the left while the bar's extra left
            // padding grows by the same amount: a 120 px label starts at translationX -120 as the
            // padding goes from 0 to 120, so both move together.
            ObjectAnimator secondAnim = ObjectAnimator.ofFloat(textView, "translationX", -targetWidth, 0f);
            ObjectAnimator thirdAnim = ObjectAnimator.ofFloat(adjustProgressBar, "extPaddingLeft", 0f, targetWidth);
            Animator animator = AnimationUtil.makePlayTogetherAnimatorSet(firstAnim, secondAnim, thirdAnim);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The label becomes visible only when the animation starts, by which point its
                    // alpha already holds the 0 start value.
                    textView.setVisibility(View.VISIBLE);
                }
            });
            animator.setDuration(200);
            animator.start();
        } else if (textView.getVisibility() == View.VISIBLE && TextUtils.isEmpty(text)) {
            ObjectAnimator firstAnim = ObjectAnimator.ofFloat(textView, "alpha", 1.0f, 0.0f);
            ObjectAnimator secondAnim = ObjectAnimator.ofFloat(textView, "translationX", 0f, -textView.getWidth());
            ObjectAnimator thirdAnim = ObjectAnimator.ofFloat(adjustProgressBar, "extPaddingLeft", textView.getWidth(), 0f);
            Animator animator = AnimationUtil.makePlayTogetherAnimatorSet(firstAnim, secondAnim, thirdAnim);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    textView.setVisibility(View.INVISIBLE);
                }
            });
            animator.setDuration(200);
            animator.start();
        } else if (textView.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(text)) {
            // The label is already shown, so the text swaps at once and only the bar padding
            // animates, from the old laid-out width to the newly measured one.
            int currentWidth = textView.getWidth();
            textView.setText(text);
            textView.measure(View.MeasureSpec.makeMeasureSpec(rootView.getWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(rootView.getHeight(), View.MeasureSpec.AT_MOST));
            ObjectAnimator animator = ObjectAnimator.ofFloat(adjustProgressBar, "extPaddingLeft", currentWidth, textView.getMeasuredWidth());
            animator.setDuration(200);
            animator.start();
        }
    }

    /**
     * Handles the same three cases as changeText for row 2, but does not force the row visible; it
     * appears only when the slide-in starts.
     */
    public void changeText2(String text) {
        if (height != 0) {
            fl2Lp.height = height;
            fl2.setLayoutParams(fl2Lp);
        }

        if (textView2.getVisibility() != View.VISIBLE && !TextUtils.isEmpty(text)) {
            textView2.setText(text);
            textView2.measure(View.MeasureSpec.makeMeasureSpec(rootView.getWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(rootView.getHeight(), View.MeasureSpec.AT_MOST));
            int targetWidth = textView2.getMeasuredWidth();
            ObjectAnimator firstAnim = ObjectAnimator.ofFloat(textView2, "alpha", 0.0f, 1.0f);
            ObjectAnimator secondAnim = ObjectAnimator.ofFloat(textView2, "translationX", -targetWidth, 0f);
            ObjectAnimator thirdAnim = ObjectAnimator.ofFloat(adjustProgressBar2, "extPaddingLeft", 0f, targetWidth);
            Animator animator = AnimationUtil.makePlayTogetherAnimatorSet(firstAnim, secondAnim, thirdAnim);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    fl2.setVisibility(View.VISIBLE);
                    textView2.setVisibility(View.VISIBLE);
                    adjustProgressBar2.setVisibility(View.VISIBLE);
                }
            });
            animator.setDuration(200);
            animator.start();
        } else if (textView2.getVisibility() == View.VISIBLE && TextUtils.isEmpty(text)) {
            ObjectAnimator firstAnim = ObjectAnimator.ofFloat(textView2, "alpha", 1.0f, 0.0f);
            ObjectAnimator secondAnim = ObjectAnimator.ofFloat(textView2, "translationX", 0f, -textView2.getWidth());
            ObjectAnimator thirdAnim = ObjectAnimator.ofFloat(adjustProgressBar2, "extPaddingLeft", textView2.getWidth(), 0f);
            // Shrinks row 2's height from full to 0 alongside the slide-out, through setRadians2.
            ObjectAnimator forthAnim = ObjectAnimator.ofFloat(this, "radians2", 1f, 0f);
            Animator animator = AnimationUtil.makePlayTogetherAnimatorSet(firstAnim, secondAnim, thirdAnim, forthAnim);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Once hidden, row 2 goes GONE and gets its full height back, so the next
                    // slide-in starts at normal size.
                    fl2.setVisibility(View.GONE);
                    textView2.setVisibility(View.GONE);
                    adjustProgressBar2.setVisibility(View.GONE);
                    fl2Lp.height = height;
                    fl2.setLayoutParams(fl2Lp);
                }
            });
            animator.setDuration(200);
            animator.start();
        } else if (textView2.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(text)) {
            int currentWidth = textView2.getWidth();
            textView2.setText(text);
            textView2.measure(View.MeasureSpec.makeMeasureSpec(rootView.getWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(rootView.getHeight(), View.MeasureSpec.AT_MOST));
            ObjectAnimator animator = ObjectAnimator.ofFloat(adjustProgressBar2, "extPaddingLeft", currentWidth, textView2.getMeasuredWidth());
            animator.setDuration(200);
            animator.start();
        }
    }

    /**
     * Collapses row 1 to 0 height over 200 ms, then hides it and restores its full height; a later
     * changeText shows it again.
     */
    public void hideProgress() {
        ObjectAnimator firstAnim = ObjectAnimator.ofFloat(this, "radians1", 1f, 0f);
        Animator animator = AnimationUtil.makePlayTogetherAnimatorSet(firstAnim);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fl1.setVisibility(View.GONE);
                fl1Lp.height = height;
                fl1.setLayoutParams(fl1Lp);
            }
        });
        animator.setDuration(200);
        animator.start();
    }

    @Keep
    public void setRadians1(float radians) {
        if (height != 0) {
            fl1Lp.height = (int) (height * radians);
            fl1.setLayoutParams(fl1Lp);
        }
    }

    /**
     * Row 2 counterpart of setRadians1, driven by the radians2 animation in changeText2.
     */
    @Keep
    public void setRadians2(float radians) {
        if (height != 0) {
            fl2Lp.height = (int) (height * radians);
            fl2.setLayoutParams(fl2Lp);
        }
    }
}
