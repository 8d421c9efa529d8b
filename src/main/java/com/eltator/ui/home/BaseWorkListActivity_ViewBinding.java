/*
 * Finds the five views that BaseWorkListActivity marks with BindView and writes them into its
 * public fields, then clears them again in unbind.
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

public class BaseWorkListActivity_ViewBinding implements Unbinder {
  private BaseWorkListActivity target;

  @UiThread
  public BaseWorkListActivity_ViewBinding(BaseWorkListActivity target) {
    // With no view given, the lookup starts from the window's decor view, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseWorkListActivity_ViewBinding(BaseWorkListActivity target, View source) {
    this.target = target;

    // A required lookup throws when the id is missing or has the wrong type, and the message names
    // the field.
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", PullLoadMoreRecyclerView.class);
    target.ll_no_data = Utils.findRequiredView(source, R.id.ll_no_data, "field 'll_no_data'");
    target.ivOrigin = Utils.findRequiredViewAsType(source, R.id.ivOrigin, "field 'ivOrigin'", ImageView.class);
    target.cardOrigin = Utils.findRequiredViewAsType(source, R.id.cardOrigin, "field 'cardOrigin'", CardView.class);
    target.tvOrigin = Utils.findRequiredViewAsType(source, R.id.tvOrigin, "field 'tvOrigin'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseWorkListActivity target = this.target;
    // A second unbind throws, because the target is nulled on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refresh = null;
    target.ll_no_data = null;
    target.ivOrigin = null;
    target.cardOrigin = null;
    target.tvOrigin = null;
  }
}
