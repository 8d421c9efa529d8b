/*
 * A text view that shows a label followed by the whole seconds left, updated once a second by a
 * CountDownTimer, and calls a listener at zero. startCountDown replaces any running timer, and
 * detaching from the window cancels it.
 */
package com.eltator.ui.splash.ad.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class CountDownTextView extends AppCompatTextView{
    private CountDownTimer             mTimer;

    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setCountDownText(String text, long time) {
        // Integer division truncates: 5000 ms shows as 5, but a tick at 4990 ms already shows 4.
        setText(text + " " + time / 1000);
    }

    private void stopCountDown() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling here means the listener never fires for a view that has left the window.
        stopCountDown();
    }

    public void startCountDown(final String text, long finishInTime, final OnCountDownFinishListener listener) {
        // Cancels an earlier timer so that two timers never write to the text at once.
        stopCountDown();
        setCountDownText(text, finishInTime);
        mTimer = new CountDownTimer(finishInTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setCountDownText(text, millisUntilFinished);
            }

            @Override
            public void onFinish() {
                setCountDownText(text, 0);
                if (listener != null) {
                    listener.onFinish();
                }
            }
        }.start();
    }

    public interface OnCountDownFinishListener {
        void onFinish();
    }
}
