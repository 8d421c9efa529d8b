package com.eltator.view.state.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

/**
 * A state view named by a layout id. getView inflates it and then gives afterInflate the chance to
 * look up its children.
 */
public interface StateView {

    /**
     * Return the view of the layout to be loaded
     *
     * @param context context
     * @param parent  parent
     * @return return the view of the layout to be loaded
     */
    default View getView(Context context, ViewGroup parent) {
        int layoutId = getLayout();
        // Not attached here: the caller adds the view itself, and the parent only supplies layout
        // params.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        afterInflate(view);
        return view;
    }

    /**
     * return layout view id
     *
     * @return layout view id
     */
    @LayoutRes
    int getLayout();

    /**
     * call back after the layout is inflated
     *
     * @param view view
     */
    default void afterInflate(View view) {
    }
}
