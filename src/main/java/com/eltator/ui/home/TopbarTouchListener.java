/*
 * Touch listener that passes every event to a GestureDetector and turns its double taps into
 * callbacks on small interfaces. With the three-argument constructor, confirmed single taps also
 * become callbacks. Either listener may be null and is then skipped.
 */
package com.eltator.ui.home;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class TopbarTouchListener implements View.OnTouchListener {
    private GestureDetector mGestureDetector;

    public TopbarTouchListener(Context context, final OnDoubleTapListener onDoubleTapListener) {
        GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener();
        mGestureDetector = new GestureDetector(context, onGestureListener);
        mGestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The two-argument form ignores single taps, so only double taps reach the caller.
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (onDoubleTapListener != null) {
                    onDoubleTapListener.onDoubleTap();
                }
                // The return value has no effect, because onTouch ignores what the detector
                // returns.
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });
    }

    public TopbarTouchListener(Context context, final OnDoubleTapListener onDoubleTapListener, final OnClickListener onClickListener) {
        GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener();
        mGestureDetector = new GestureDetector(context, onGestureListener);
        mGestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // This fires only after the double-tap timeout passes without a second tap. The
                // click callback is therefore delayed, and a tap that becomes a double tap never
                // triggers it.
                if (onClickListener != null) {
                    onClickListener.onClick();
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (onDoubleTapListener != null) {
                    onDoubleTapListener.onDoubleTap();
                }
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(event);
        }

        // Consuming every event keeps the rest of the gesture coming to this listener, which the
        // detector needs to see a second tap. It also stops the view's own touch handling from
        // running.
        return true;
    }

    public interface OnDoubleTapListener {
        void onDoubleTap();
    }

    public interface OnClickListener {
        void onClick();
    }
}
