/*
 * Recycler item holder for a filter option with an image and a label that handles its own touches.
 * A press shrinks the item to 0.9, and release or cancel brings it back to 1. Release also reports
 * a click when a listener is set and ComboKiller.canClick() allows it. showSelectedDot toggles a
 * dot drawable beside the label.
 */
package com.eltator.ui.imageedit.secondop.filter.thirdly;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telmetor.baseframework.utils.Utils;
import com.eltator.R;
import com.eltator.util.ComboKiller;

public class FilterThirdlyItemView extends RecyclerView.ViewHolder implements View.OnTouchListener {
    private static final float SMALLEST_SCALE = 0.9f;
    private static final long WHOLE_ANIM_DURATION = 200;
    @BindView(R.id.image) public ImageView imageView;
    @BindView(R.id.text) public TextView textView;
    private OnHolderClickListener mHolderClickListener;
    private AnimatorSet mScaleAnimator;

    /**
     * Private, so instances are made through create, which inflates the item layout.
     */
    private FilterThirdlyItemView(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        itemView.setOnTouchListener(this);
    }

    public static FilterThirdlyItemView create(ViewGroup parent) {
        View next = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_third_op, parent, false);
        return new FilterThirdlyItemView(next);
    }

    /**
     * Cancels any running scale so two animators never drive the same properties. Each new one
     * starts from the current scale.
     */
    private void startScaleAnim(float targetScale) {
        if (mScaleAnimator != null) {
            mScaleAnimator.cancel();
        }
        mScaleAnimator = new AnimatorSet();
        mScaleAnimator.playTogether(
                ObjectAnimator.ofFloat(itemView, "scaleX", itemView.getScaleX(), targetScale),
                ObjectAnimator.ofFloat(itemView, "scaleY", itemView.getScaleY(), targetScale));
        mScaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                mScaleAnimator = null;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mScaleAnimator = null;
            }
        });
        // Duration is proportional to the distance left: going from 0.95 to 1 is 0.05 of a 0.1
        // range, so 100 ms instead of 200.
        float percent = Math.abs(itemView.getScaleX() - targetScale) / (1 - SMALLEST_SCALE);
        long duration = (long) (percent * WHOLE_ANIM_DURATION);
        mScaleAnimator.setDuration(duration);
        mScaleAnimator.start();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startScaleAnim(SMALLEST_SCALE);
                return true;
            case MotionEvent.ACTION_UP:
                if (mHolderClickListener != null && ComboKiller.canClick()) {
                    mHolderClickListener.onClick(this);
                }
                startScaleAnim(1f);
                return true;
            case MotionEvent.ACTION_CANCEL:
                startScaleAnim(1f);
                return true;
            default:
                return true;
        }
    }

    public void setHolderClickListener(OnHolderClickListener holderClickListener) {
        mHolderClickListener = holderClickListener;
    }

    public void showSelectedDot(boolean selected) {
        // A resource id of 0 removes the drawable, and the padding is cleared with it.
        textView.setCompoundDrawablesWithIntrinsicBounds(selected ? R.drawable.dot_menu_item_selected : 0, 0, 0, 0);
        textView.setCompoundDrawablePadding(selected ? Utils.dip2px(4) : 0);
    }

    /**
     * Receives the holder that was tapped.
     */
    public interface OnHolderClickListener {
        void onClick(FilterThirdlyItemView filterFirstOpView);
    }
}
