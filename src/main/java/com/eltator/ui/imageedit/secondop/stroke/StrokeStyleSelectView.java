/*
 * Builds the panel in code: a seek bar from 0 to MAX_STROKE_WIDTH and, 16dp below it, a colour
 * picker 30dp high, inside 16dp padding. Neither control reports anything until a layer has been
 * set through initValue or updateValue. After that, letting go of the slider sends the width
 * together with the last known colour, and every colour change is passed on with its drag-finished
 * flag.
 */
package com.eltator.ui.imageedit.secondop.stroke;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.eltator.ui.imageedit.secondop.sticker.view.ColorPickerView;
import com.telmetor.baseframework.utils.Utils;

/**
 * The stroke tool's panel: a slider for the width (0 is no stroke) and the colour strip. A width
 * is sent when the slider is let go; colours are sent while dragging, the last one marked finished.
 */
@SuppressLint("ViewConstructor")
public class StrokeStyleSelectView extends LinearLayout implements ColorPickerView.OnColorPickerChangeListener {

    /**
     * Top of the slider's range; the raw progress from 0 to 20 is what is sent, and StrokeTask
     * scales it by the layer's longer side.
     */
    public static final int MAX_STROKE_WIDTH = 20;

    private final StrokeStyleSelectViewListener listener;
    private final SeekBar widthBar;
    private final ColorPickerView colorPicker;
    /**
     * Layer being edited; while it is null, neither control notifies the listener.
     */
    private IStrokeBean strokeBean;
    /**
     * Kept so that a width change carries the current colour; both updateValue and each picker
     * change overwrite it.
     */
    private int strokeColor;

    public StrokeStyleSelectView(Context context, StrokeStyleSelectViewListener listener) {
        super(context);
        this.listener = listener;
        setOrientation(VERTICAL);
        int padding = Utils.dip2px(context, 16);
        setPadding(padding, padding, padding, padding);
        widthBar = new SeekBar(context);
        widthBar.setMax(MAX_STROKE_WIDTH);
        widthBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The width goes out only on release, so dragging does not start a stroke for
                // every step.
                if (strokeBean != null) {
                    listener.strokeWidthChange(seekBar.getProgress(), strokeColor, strokeBean);
                }
            }
        });
        addView(widthBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        colorPicker = new ColorPickerView(context);
        colorPicker.setOnColorPickerChangeListener(this);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(context, 30));
        params.topMargin = padding;
        addView(colorPicker, params);
    }

    /**
     * Differs from updateValue only in setting the picker's current colour first.
     */
    public void initValue(int strokeWidth, int strokeColor, IStrokeBean strokeBean) {
        colorPicker.setCurrentColor(strokeColor);
        updateValue(strokeWidth, strokeColor, strokeBean);
    }

    public void updateValue(int strokeWidth, int strokeColor, IStrokeBean strokeBean) {
        this.strokeBean = strokeBean;
        this.strokeColor = strokeColor;
        // Setting the progress from code does not fire onStopTrackingTouch, so updating the value
        // sends no width change.
        widthBar.setProgress(strokeWidth);
        colorPicker.updateColor(strokeColor);
    }

    @Override
    public void onColorChanged(ColorPickerView picker, int color, boolean isUp) {
        // Stored before the null check, so the next width release uses this colour.
        strokeColor = color;
        if (strokeBean != null) {
            listener.strokeColorChange(color, isUp, strokeBean);
        }
    }

    @Override
    public void onStartTrackingTouch(ColorPickerView picker) {
    }

    @Override
    public void onStopTrackingTouch(ColorPickerView picker) {
    }

    public interface StrokeStyleSelectViewListener {
        void strokeColorChange(int strokeColor, boolean dragFinish, IStrokeBean strokeBean);

        void strokeWidthChange(int strokeWidth, int strokeColor, IStrokeBean strokeBean);
    }
}
