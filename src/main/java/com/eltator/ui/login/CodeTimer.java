/*
 * Counts down on a get-code TextView and shows the remaining seconds there, with clicks disabled.
 * When the countdown ends, the view becomes a clickable button again. Each tick sets the text,
 * size, gravity and padding. onFinish restores the label, a 14sp size, horizontal padding and a
 * bordered background in the chosen color style.
 */
package com.eltator.ui.login;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.widget.TextView;

import com.eltator.R;

public class CodeTimer extends CountDownTimer {

    private TextView mTextView;

    /**
     * A value of 0 selects the white scheme and 1 selects the dark-gray scheme. Any other value
     * skips the color and background changes in both callbacks.
     */
    private int style = 0;

    public CodeTimer(TextView textView) {
        // Default countdown: 60 seconds, with one tick per second.
        super(60 * 1000, 1000);
        mTextView = textView;
    }

    public CodeTimer(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mTextView = textView;
    }

    @Override
    public void onFinish() {
        // The padding is read in pixels and applied left and right so the bordered background has
        // room. onTick sets it back to zero.
        int codePadding = mTextView.getContext().getResources().getDimensionPixelOffset(R.dimen.code_padding);
        mTextView.setTextSize(14);
        mTextView.setText(mTextView.getContext().getString(R.string.base_get));
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setClickable(true);
        if (style == 0) {
            mTextView.setTextColor(0xffffffff);
            mTextView.setBackgroundResource(R.drawable.bg_round_white_border);
        } else if (style == 1) {
            mTextView.setTextColor(Color.parseColor("#333333"));
            mTextView.setBackgroundResource(R.drawable.bg_round_black_border);
        }
        mTextView.setPadding(codePadding, 0, codePadding, 0);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTextSize(15);
        mTextView.setClickable(false);
        // Integer division truncates the time. For example, 59,400 ms left shows "59s", and 999 ms
        // left shows "0s".
        mTextView.setText((millisUntilFinished / 1000) + "s");
        if (style == 0) {
            mTextView.setTextColor(Color.parseColor("#7FFFFFFF"));
            mTextView.setBackgroundColor(Color.TRANSPARENT);
        } else if (style == 1) {
            mTextView.setTextColor(Color.parseColor("#cccccc"));
            mTextView.setBackgroundColor(Color.TRANSPARENT);
        }
        mTextView.setPadding(0, 0, 0, 0);
    }

    public void setViewColorStyle(int style) {
        this.style = style;
    }

}
