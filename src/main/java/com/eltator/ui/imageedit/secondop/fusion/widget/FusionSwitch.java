package com.eltator.ui.imageedit.secondop.fusion.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

import com.eltator.R;

/**
 * The fusion on/off switch of the fusion panel and of the change-background and recommend panels.
 */
public class FusionSwitch extends Switch {

    public FusionSwitch(Context context) {
        this(context, null);
    }

    public FusionSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.fusion_switch);
    }
}
