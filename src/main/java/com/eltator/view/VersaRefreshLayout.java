/*
 * A SmartRefreshLayout that always installs its own WebP refresh header as the first child and
 * sets fixed drag ratios. All three fling hooks return false, so this layout reports every fling
 * to it as unhandled.
 */
package com.eltator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class VersaRefreshLayout extends SmartRefreshLayout {

    public VersaRefreshHeaderView mHeaderView;

    public VersaRefreshLayout(Context context) {
        this(context, null);
    }

    public VersaRefreshLayout(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public VersaRefreshLayout(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mHeaderView = new VersaRefreshHeaderView(context);
        mHeaderView.setLayoutParams(params);
        // Index 0 puts the header before any child views declared in XML.
        addView(mHeaderView, 0);
        // The content moves one-to-one with the finger, the header can be pulled to 1.5 times its
        // height, and a refresh triggers at exactly its height.
        setDragRate(1f);
        setHeaderMaxDragRate(1.5f);
        setHeaderTriggerRate(1f);
    }

    @Override
    public boolean onNestedFling(@NonNull View target, float velocityX, float velocityY, boolean consumed) {
        // Returning false reports the nested fling as not consumed by this layout.
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean startFlingIfNeed(float velocity) {
        // Returning false reports that no fling was started for the given velocity.
        return false;
    }
}
