package com.eltator.view;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * The template page's pull-to-refresh: the content follows the finger one to one and a pull of
 * the full header height starts the refresh.
 */
public class OverseasRefreshLayout extends SmartRefreshLayout {

    public OverseasRefreshLayout(Context context) {
        this(context, null);
    }

    public OverseasRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDragRate(1f);
        setHeaderMaxDragRate(1.5f);
        setHeaderTriggerRate(1f);
    }
}
