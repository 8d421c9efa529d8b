/*
 * Adds tick marks and their tint to a SeekBar, on top of the inherited progress tinting.
 * applyStyle reads the AppCompatSeekBar attributes into the thumb, the tick-mark drawable and the
 * tint fields. setTickMark and applyTickMarkTint attach, wrap and tint that drawable, and
 * drawTickMarks paints it. refreshDrawableState and jumpDrawableToCurrentState keep its state in
 * step with the bar, and each method checks the shared drawable for null first.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.appcompat.R;
import androidx.core.view.ViewCompat;

public class SeekBarTintHelper extends ProgressBarTinter {

    /**
     * Once tinted, this holds the wrapped, mutated copy rather than the drawable passed to
     * setTickMark.
     */
    public Drawable tickMarkDrawable;

    public final SeekBar seekBar;
    public ColorStateList tickMarkTintList = null;
    public PorterDuff.Mode tickMarkTintMode = null;
    /**
     * These flags record that an attribute was present; applyTickMarkTint tints only when at least
     * one of them is set.
     */
    public boolean hasTickMarkTint = false;
    public boolean hasTickMarkTintMode = false;

    public SeekBarTintHelper(SeekBar view) {
        super(view);
        seekBar = view;
    }

    @Override
    public void applyStyle(AttributeSet attrs, int defStyleAttr) {
        super.applyStyle(attrs, defStyleAttr);
        final Context context = seekBar.getContext();
        final int[] attrIds = R.styleable.AppCompatSeekBar;
        final TintTypedArray array = TintTypedArray.obtainStyledAttributes(context, attrs, attrIds, defStyleAttr,
                0);
        ViewCompat.saveAttributeDataForStyleable(seekBar, seekBar.getContext(), attrIds, attrs,
                array.getWrappedTypeArray(),
                defStyleAttr, 0
        );
        // Reads the thumb attribute and replaces the bar's thumb only when a drawable comes back.
        final Drawable tickMark = array.getDrawableIfKnown(R.styleable.AppCompatSeekBar_android_thumb);
        if (tickMark != null) {
            seekBar.setThumb(tickMark);
        }

        // setTickMark tints before the tint attributes below are read, which is why
        // applyTickMarkTint runs again after recycling.
        setTickMark(array.getDrawable(R.styleable.AppCompatSeekBar_tickMark));
        if (array.hasValue(R.styleable.AppCompatSeekBar_tickMarkTintMode)) {
            tickMarkTintMode = DrawableUtils.parseTintMode(
                    array.getInt(R.styleable.AppCompatSeekBar_tickMarkTintMode, -1),
                    tickMarkTintMode);
            hasTickMarkTintMode = true;
        }
        if (array.hasValue(R.styleable.AppCompatSeekBar_tickMarkTint)) {
            tickMarkTintList = array.getColorStateList(R.styleable.AppCompatSeekBar_tickMarkTint);
            hasTickMarkTint = true;
        }
        array.recycle();
        applyTickMarkTint();
    }

    public final void applyTickMarkTint() {
        if (tickMarkDrawable != null
                && (hasTickMarkTint || hasTickMarkTintMode)) {
            // mutate keeps the tint from spreading to other users of the same drawable state, and
            // the wrapper carries the tint; state is set again because the wrapper is a new
            // object.
            tickMarkDrawable = DrawableSupport.wrap(tickMarkDrawable.mutate());
            if (hasTickMarkTint) {
                DrawableSupport.setTintList(tickMarkDrawable, tickMarkTintList);
            }
            if (hasTickMarkTintMode) {
                DrawableSupport.setTintMode(tickMarkDrawable, tickMarkTintMode);
            }
            if (tickMarkDrawable.isStateful()) {
                tickMarkDrawable.setState(seekBar.getDrawableState());
            }
        }
    }

    public void drawTickMarks(Canvas canvas) {
        if (tickMarkDrawable != null) {
            // Ticks need a max above 1; with max 4, five marks are drawn, one for each whole value
            // from 0 to 4.
            final int count = seekBar.getMax();
            if (count > 1) {
                final int w = tickMarkDrawable.getIntrinsicWidth();
                final int h = tickMarkDrawable.getIntrinsicHeight();
                // A negative intrinsic size falls back to a half-size of 1, giving a 2-pixel box
                // centered on each tick position.
                final int halfW = w >= 0 ? w / 2 : 1;
                final int halfH = h >= 0 ? h / 2 : 1;
                tickMarkDrawable.setBounds(-halfW, -halfH, halfW, halfH);

                // Example: width 220 with padding 10 on each side and max 4 gives spacing 50, so
                // ticks sit at x 10, 60, 110, 160 and 210 on the vertical center line.
                final float spacing =
                        (seekBar.getWidth() - seekBar.getPaddingLeft()
                                - seekBar.getPaddingRight()) / (float) count;
                final int saveCount = canvas.save();
                canvas.translate(seekBar.getPaddingLeft(), seekBar.getHeight() / 2);
                for (int i = 0; i <= count; i++) {
                    tickMarkDrawable.draw(canvas);
                    canvas.translate(spacing, 0);
                }
                canvas.restoreToCount(saveCount);
            }
        }
    }

    public void refreshDrawableState() {
        final Drawable tickMark = tickMarkDrawable;
        // setState returns true only when the drawable changed, so the view is invalidated only in
        // that case.
        if (tickMark != null && tickMark.isStateful()
                && tickMark.setState(seekBar.getDrawableState())) {
            seekBar.invalidateDrawable(tickMark);
        }
    }

    public void jumpDrawableToCurrentState() {
        if (tickMarkDrawable != null) {
            tickMarkDrawable.jumpToCurrentState();
        }
    }

    public void setTickMark(@Nullable Drawable tickMark) {
        if (tickMarkDrawable != null) {
            // The old drawable is detached so it no longer invalidates the bar, and the new one is
            // attached with the bar as its callback.
            tickMarkDrawable.setCallback(null);
        }
        tickMarkDrawable = tickMark;
        if (tickMark != null) {
            tickMark.setCallback(seekBar);
            DrawableSupport.setLayoutDirection(tickMark,
                    ViewCompat.D(seekBar));
            if (tickMark.isStateful()) {
                tickMark.setState(seekBar.getDrawableState());
            }
            applyTickMarkTint();
        }
        seekBar.invalidate();
    }

}
