/*
 * Builds, in code, a row of three equal-width text buttons: undo, repair and redo. Their clicks
 * are forwarded to the two listener interfaces the panel exposes. All three start disabled, and
 * the owner enables each through its setter. A disabled button is both dimmed and made
 * unclickable.
 */
package com.eltator.ui.imageedit.secondop.repair;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.R;

/**
 * The repair tool's panel: the previous and next repair, and the button that repairs the area the
 * brush painted (enabled once a stroke is painted).
 */
public class RepairOpView extends LinearLayout {

    public interface OnOkClickListener {
        void onOkClick();
    }

    public interface OnPrevNextClickListener {
        void onPrevClick(View prevView);

        void onNextClick(View nextView);
    }

    private final TextView mPrev;
    private final TextView mOk;
    private final TextView mNext;
    private OnOkClickListener mOkClickListener;
    private OnPrevNextClickListener mPrevNextClickListener;

    public RepairOpView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Each handler reads its listener at click time, so taps before a listener is set are
        // ignored and a listener can be replaced later.
        mPrev = addButton(context, R.id.repair_prev, R.string.edit_undo, v -> {
            if (mPrevNextClickListener != null) {
                mPrevNextClickListener.onPrevClick(v);
            }
        });
        mOk = addButton(context, R.id.repair_ok, R.string.repair_ok, v -> {
            if (mOkClickListener != null) {
                mOkClickListener.onOkClick();
            }
        });
        mNext = addButton(context, R.id.repair_next, R.string.edit_redo, v -> {
            if (mPrevNextClickListener != null) {
                mPrevNextClickListener.onNextClick(v);
            }
        });
        // Nothing can be undone, redone or repaired when the panel opens.
        setPrevEnable(false);
        setNextEnable(false);
        setOkEnable(false);
    }

    private TextView addButton(Context context, int id, int text, OnClickListener listener) {
        TextView button = new TextView(context);
        button.setId(id);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(listener);
        // Zero width with weight 1 shares the row's width equally among the buttons.
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    public void setOnOkClickListener(OnOkClickListener listener) {
        mOkClickListener = listener;
    }

    public void setPrevNextClickListener(OnPrevNextClickListener listener) {
        mPrevNextClickListener = listener;
    }

    public void setPrevEnable(boolean enable) {
        setEnable(mPrev, enable);
    }

    public void setNextEnable(boolean enable) {
        setEnable(mNext, enable);
    }

    public void setOkEnable(boolean enable) {
        setEnable(mOk, enable);
    }

    private static void setEnable(View view, boolean enable) {
        view.setEnabled(enable);
        // Alpha 0.4 is the visible sign of a disabled button, since these plain text views get no
        // other disabled styling here.
        view.setAlpha(enable ? 1f : 0.4f);
    }
}
