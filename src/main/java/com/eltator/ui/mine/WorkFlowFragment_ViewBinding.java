/*
 * Looks up WorkFlowFragment's list, empty view and progress bar under the given root, and throws
 * if any one is missing or has the wrong type. unbind sets the three fields back to null and works
 * only once.
 */
package com.eltator.ui.mine;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import com.eltator.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds WorkFlowFragment's fields to the views of fragment_work_flow.
 */
public class WorkFlowFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind throws.
   */
  private WorkFlowFragment target;

  @UiThread
  public WorkFlowFragment_ViewBinding(WorkFlowFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // Bound as a plain View, with no type check.
    target.mNoData = Utils.findRequiredView(source, R.id.no_data, "field 'mNoData'");
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkFlowFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment must not use these fields after unbind.
    target.mRecyclerView = null;
    target.mNoData = null;
    target.mProgressBar = null;
  }
}
