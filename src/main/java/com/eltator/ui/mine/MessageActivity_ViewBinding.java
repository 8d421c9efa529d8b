/*
 * Connects MessageActivity's view fields to views looked up by id under a given root and sends
 * clicks on the more label to onClickShowHistory through a debouncing listener. The one-argument
 * constructor uses the window's decor view as that root. unbind nulls every bound field and
 * removes the click listener; it works once, and a second call throws.
 */
package com.eltator.ui.mine;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.eltator.R;
import com.eltator.view.FullListView;
import com.eltator.view.ObservableScrollView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MessageActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the bindings as already released.
     */
    private MessageActivity target;

    /**
     * Kept so unbind can remove the click listener from the same view.
     */
    private View tvMoreView;

    @UiThread
    public MessageActivity_ViewBinding(MessageActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MessageActivity_ViewBinding(final MessageActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws with the quoted field name if the id is missing or the view
        // has the wrong type.
        target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", FullListView.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ObservableScrollView.class);
        target.tv_no_data = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tv_no_data'", TextView.class);
        // Looked up once, then both cast into the field and given the click listener.
        view = Utils.findRequiredView(source, R.id.tv_more, "field 'tv_more' and method 'onClickShowHistory'");
        target.tv_more = Utils.castView(view, R.id.tv_more, "field 'tv_more'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick( View p0) {
                target.onClickShowHistory();
            }
        });
        tvMoreView = view;
        target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
        target.mProgress = Utils.findRequiredView(source, R.id.progress, "field 'mProgress'");
        target.ll_push = Utils.findRequiredView(source, R.id.ll_push, "field 'll_push'");
        target.tv_open_push = Utils.findRequiredView(source, R.id.tv_open_push, "field 'tv_open_push'");
    }

    @Override
    @CallSuper
    public void unbind() {
        MessageActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first so a repeated unbind hits the check above.
        this.target = null;

        // MessageActivity checks scrollView, listView and mProgress for null, so nulling them here
        // makes late responses skip their UI updates.
        target.listView = null;
        target.scrollView = null;
        target.tv_no_data = null;
        target.tv_more = null;
        target.line = null;
        target.mProgress = null;
        target.ll_push = null;
        target.tv_open_push = null;

        tvMoreView.setOnClickListener(null);
        tvMoreView = null;

    }
}
