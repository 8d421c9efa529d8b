/*
 * Splits its height into 27 equal cells, one per letter, draws each centred in its cell and maps a
 * touch's y to a cell. The listener hears a letter only when the touched cell changes, and hears
 * the end once the finger lifts or the gesture is cancelled; mSelected links touch and drawing.
 */
package com.eltator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The A-Z (and #) strip beside a sorted list: touching a letter tells the listener, which moves
 * the list there; the touched letter takes the select colour.
 */
public class IndexSideBar extends View {

    public interface OnTouchLetterListener {
        void onTouchingLetterListener(String letter);

        /** The finger left the bar. */
        default void onTouchedLetterListener() {
        }
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mDefaultColor = Color.GRAY;
    private int mSelectColor = Color.BLACK;
    /**
     * -1 means no letter is touched, so none takes the select colour.
     */
    private int mSelected = -1;
    private OnTouchLetterListener mListener;

    public IndexSideBar(Context context) {
        this(context, null);
    }

    public IndexSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Takes a string Color.parseColor understands, such as "#999999"; any other string throws.
     */
    public void setDefaultColor(String color) {
        mDefaultColor = Color.parseColor(color);
        invalidate();
    }

    public void setSelectColor(String color) {
        mSelectColor = Color.parseColor(color);
        invalidate();
    }

    public void setOnTouchLetterListener(OnTouchLetterListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getHeight() == 0) {
            return;
        }
        float cell = getHeight() / (float) LETTERS.length;
        // Text is 70% of a cell tall and its baseline sits at 0.8 of the cell, so each letter
        // stays inside its own cell.
        mPaint.setTextSize(cell * 0.7f);
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mSelected ? mSelectColor : mDefaultColor);
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 0.8f), mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On a 540 px bar a touch at y 100 gives 100 / 540 * 27 = 5, "F"; the cast truncates
        // toward zero, so a finger slightly above the top still counts as "A".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            mSelected = -1;
            if (mListener != null) {
                mListener.onTouchedLetterListener();
            }
        } else if (index >= 0 && index < LETTERS.length && index != mSelected) {
            mSelected = index;
            if (mListener != null) {
                mListener.onTouchingLetterListener(LETTERS[index]);
            }
        }
        invalidate();
        // Consuming every event, ACTION_DOWN included, keeps the moves and the lift of the gesture
        // coming here.
        return true;
    }
}
