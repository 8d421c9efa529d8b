/*
 * Wraps a screen's content with the toolbar from layout_base_toolbar. getContentView adds the
 * content to a new FrameLayout first and the toolbar layout second, so the toolbar draws over the
 * content. It also keeps the ToolBarView found inside. The other methods forward to that view, so
 * they throw NullPointerException until getContentView has run. Each call replaces the kept views.
 */
package com.eltator.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.eltator.R;
import com.eltator.ui.home.TopbarTouchListener;

public class ToolView {

    private Context context;

    private LayoutInflater mInflater;
    private ToolBarView toolBarView;
    private FrameLayout group;
    private View content;

    public ToolView(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * true uses contentView and ignores contentViewId; false inflates contentViewId. The public
     * overloads pass 0 or null for the argument they do not use.
     */
    private View getContentView(boolean isContentView, View contentView, int contentViewId) {
        group = (FrameLayout) mInflater.inflate(R.layout.layout_tool_view, null);
        LinearLayout root = (LinearLayout) mInflater.inflate(R.layout.layout_base_toolbar, null);
        toolBarView = (ToolBarView) root.findViewById(R.id.tool_bar);
        if (isContentView) {
            content = contentView;
        } else {
            content = mInflater.inflate(contentViewId, null);
        }
        group.addView(content);
        group.addView(root);
        return group;
    }

    public View getContentView(int contentViewId) {
        return getContentView(false, null, contentViewId);
    }

    public View getContentView(View contentView) {
        return getContentView(true, contentView, 0);
    }

    public ToolBarView getToolBarView() {
        return toolBarView;
    }

    public boolean isShowing() {
        return toolBarView.getVisibility() == View.VISIBLE;
    }

    public void setOnDoubleTapListener(TopbarTouchListener.OnDoubleTapListener onDoubleTapListener) {
        toolBarView.setOnDoubleTapListener(onDoubleTapListener);
    }

    public void setToolBarTitle(CharSequence charSequence) {
        toolBarView.setTitle(charSequence);
    }

    /**
     * Visibility is changed only when it differs from the target.
     */
    public void showToolBar(boolean isShow) {
        if (isShow) {
            if (toolBarView.getVisibility() != View.VISIBLE) {
                toolBarView.setVisibility(View.VISIBLE);
            }
        } else {
            if (toolBarView.getVisibility() != View.GONE) {
                toolBarView.setVisibility(View.GONE);
            }
        }
    }
}
