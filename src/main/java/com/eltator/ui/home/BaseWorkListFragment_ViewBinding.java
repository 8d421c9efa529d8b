/*
 * Binds the fragment's five layout views by id into its public fields, and clears them again on
 * unbind. Each lookup is required, so a layout without one of these ids fails at bind time. After
 * unbind clears the target, a second unbind throws.
 */
package com.eltator.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.eltator.R;
import com.eltator.view.refresh.lib.PullLoadMoreRecyclerView;

import butterknife.internal.Utils;

public class BaseWorkListFragment_ViewBinding implements Unbinder {
    private BaseWorkListFragment target;

    @UiThread
    public BaseWorkListFragment_ViewBinding(BaseWorkListFragment target, View source) {
        this.target = target;

        target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", PullLoadMoreRecyclerView.class);
        target.ll_no_data = Utils.findRequiredView(source, R.id.ll_no_data, "field 'll_no_data'");
        target.ivOrigin = Utils.findRequiredViewAsType(source, R.id.ivOrigin, "field 'ivOrigin'", ImageView.class);
        target.cardOrigin = Utils.findRequiredViewAsType(source, R.id.cardOrigin, "field 'cardOrigin'", CardView.class);
        target.tvOrigin = Utils.findRequiredViewAsType(source, R.id.tvOrigin, "field 'tvOrigin'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseWorkListFragment target = this.target;
        // The target is cleared first, so unbind can run only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refresh = null;
        target.ll_no_data = null;
        target.ivOrigin = null;
        target.cardOrigin = null;
        target.tvOrigin = null;
    }
}
