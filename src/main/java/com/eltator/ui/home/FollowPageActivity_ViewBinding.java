/*
 * Binds the activity's list and no-network view by id, and clears them on unbind. The one-argument
 * constructor looks the views up in the window's decor view. A layout without one of these ids
 * fails at bind time, and a second unbind throws.
 */
package com.eltator.ui.home;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.eltator.R;
import com.eltator.view.refresh.lib.PullLoadMoreRecyclerView;

import butterknife.internal.Utils;

public class FollowPageActivity_ViewBinding implements Unbinder {
    private FollowPageActivity target;

    @UiThread
    public FollowPageActivity_ViewBinding(FollowPageActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FollowPageActivity_ViewBinding(FollowPageActivity target, View source) {
        this.target = target;

        target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", PullLoadMoreRecyclerView.class);
        target.mNoWifi = Utils.findRequiredView(source, R.id.ll_no_wifi, "field 'mNoWifi'");
    }

    @Override
    @CallSuper
    public void unbind() {
        FollowPageActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refresh = null;
        target.mNoWifi = null;
    }
}
