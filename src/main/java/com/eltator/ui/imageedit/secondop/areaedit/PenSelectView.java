/*
 * Builds a row of pen, eraser, size slider and undo/redo buttons, and keeps the chosen tool and
 * size. The area editor reads isEraser and getPenWidth at each stroke. The slider reports its
 * value to one listener while it moves and once more when the finger lifts. Undo and redo call the
 * other listener, and their enabled state is set from outside through enablePrev and enableNext.
 */
package com.eltator.ui.imageedit.secondop.areaedit;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eltator.R;

/**
 * The area edit's panel: pen (adds to the area) or eraser (takes from it), the pen's size, and the
 * previous/next stroke.
 */
public class PenSelectView extends LinearLayout {

    /** The size slider moved (stop: the finger left it). */
    public interface OnValueChangeListener {
        void onValueChange(int newValue, boolean stop);
    }

    public interface OnPrevNextListener {
        void onPrev();

        void onNext();
    }

    private final TextView mPen;
    private final TextView mEraser;
    private final TextView mPrev;
    private final TextView mNext;
    private final SeekBar mSize;
    /**
     * Matches the constructor's selectEraser(true): the eraser stays chosen until the pen is
     * tapped.
     */
    private boolean mEraserSelected = true;
    private OnValueChangeListener mValueChangeListener;
    private OnPrevNextListener mPrevNextListener;
    private String mFrom;

    public PenSelectView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        mPen = addButton(context, R.string.area_edit_pen, v -> selectEraser(false));
        mEraser = addButton(context, R.string.area_edit_eraser, v -> selectEraser(true));
        mSize = new SeekBar(context);
        mSize.setMax(100);
        // Set before any listener exists, so this starting value reports to nobody.
        mSize.setProgress(30);
        mSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mValueChangeListener != null) {
                    // Fires for changes not made by the finger as well, since fromUser is ignored,
                    // and always with stop false.
                    mValueChangeListener.onValueChange(progress, false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mValueChangeListener != null) {
                    // Sends the final value again with stop true, so a listener can end whatever
                    // it shows while sliding.
                    mValueChangeListener.onValueChange(seekBar.getProgress(), true);
                }
            }
        });
        // Weight 1 with zero width makes the slider take all the width the buttons leave.
        addView(mSize, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mPrev = addButton(context, R.string.edit_undo, v -> {
            if (mPrevNextListener != null) {
                mPrevNextListener.onPrev();
            }
        });
        mNext = addButton(context, R.string.edit_redo, v -> {
            if (mPrevNextListener != null) {
                mPrevNextListener.onNext();
            }
        });
        // Starts with the eraser chosen and both steps disabled until the area editor's history
        // says otherwise.
        selectEraser(true);
        enablePrev(false);
        enableNext(false);
    }

    private TextView addButton(Context context, int text, OnClickListener listener) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setOnClickListener(listener);
        addView(button);
        return button;
    }

    private void selectEraser(boolean eraser) {
        mEraserSelected = eraser;
        // Both buttons show the choice, and exactly one of them is selected.
        mEraser.setSelected(eraser);
        mPen.setSelected(!eraser);
    }

    /** Where the tool was opened from. */
    public void setFrom(String from) {
        mFrom = from;
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        mValueChangeListener = listener;
    }

    public void setPrevNextListener(OnPrevNextListener listener) {
        mPrevNextListener = listener;
    }

    /** Only the eraser is offered. */
    public void hidePen() {
        // The eraser is forced first so isEraser stays true once the pen button is gone.
        selectEraser(true);
        mPen.setVisibility(View.GONE);
    }

    public boolean isEraser() {
        return mEraserSelected;
    }

    /** The pen's size (from 0 to 100 on the slider) in screen pixels. */
    public float getPenWidth() {
        // Ranges from 4 dp at 0 up to 44 dp at 100, at 0.4 dp per step. Example: progress 30 at a
        // density of 3 gives 3 × (4 + 12) = 48 px.
        return getResources().getDisplayMetrics().density * (4 + mSize.getProgress() * 0.4f);
    }

    public void enablePrev(boolean enabled) {
        mPrev.setEnabled(enabled);
        // A disabled button is also dimmed to 40%.
        mPrev.setAlpha(enabled ? 1f : 0.4f);
    }

    public void enableNext(boolean enabled) {
        mNext.setEnabled(enabled);
        mNext.setAlpha(enabled ? 1f : 0.4f);
    }
}
