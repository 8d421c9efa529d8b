/*
 * PopupWindow that dismisses itself when the view it was last shown against detaches from its
 * window. Each show calls the framework method first and then moves the single attach-state
 * listener onto that anchor or parent. The shorter showAsDropDown overloads pass zero offsets and
 * TOP | START gravity down to the four-argument one.
 */
package com.eltator.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public class VersaPopupWindow extends PopupWindow {

    /**
     * Created on the first show and reused afterwards. The inner class holds this popup, so a
     * watched view keeps the popup reachable while the listener stays registered on it.
     */
    public View.OnAttachStateChangeListener listener;
    private View watchedView;
    private static final int DEFAULT_ANCHORED_GRAVITY = Gravity.TOP | Gravity.START;


    public VersaPopupWindow() {
        super();
    }

    public VersaPopupWindow(int width, int height) {
        super(width, height);
    }

    public VersaPopupWindow(Context context) {
        super(context);
    }

    public VersaPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VersaPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VersaPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public VersaPopupWindow(View contentView) {
        super(contentView);
    }

    public VersaPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public VersaPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    private void addOnAttachStateChangeListener(View view){
        // Only the latest view is watched. A later show with a different anchor moves the listener.
        if(listener != null){
            // Same view again: returning here keeps the listener from being registered on it
            // twice.
            if(watchedView == view){
                return;
            }
            if(watchedView != null){
                watchedView.removeOnAttachStateChangeListener(listener);
            }
            watchedView = view;
            view.addOnAttachStateChangeListener(listener);
            return;
        }

        listener = new View.OnAttachStateChangeListener() {
            // Re-attaching the view does not show the popup again.
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Exceptions from dismiss are caught and printed, so they do not escape the detach
                // callback.
                try {
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        watchedView = view;
        view.addOnAttachStateChangeListener(listener);
    }

    @Override
    public void showAsDropDown(View anchor) {
        showAsDropDown(anchor, 0, 0);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        showAsDropDown(anchor, xoff, yoff, DEFAULT_ANCHORED_GRAVITY);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        // The listener is registered only after the framework show returns, so a show that throws
        // leaves no view watched.
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        addOnAttachStateChangeListener(anchor);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        addOnAttachStateChangeListener(parent);
    }
}
