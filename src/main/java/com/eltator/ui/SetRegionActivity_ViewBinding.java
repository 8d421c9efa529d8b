/*
 * Binds SetRegionActivity's four layout views to its fields, failing fast if an id is missing or
 * has the wrong type, and nulls them again in unbind. The close button is not bound here because
 * it lives in the list header the activity inflates itself. No click listeners are attached here.
 */
package com.eltator.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.eltator.R;
import com.eltator.view.IndexSideBar;

import butterknife.internal.Utils;

public class SetRegionActivity_ViewBinding implements Unbinder {
  private SetRegionActivity target;

  @UiThread
  public SetRegionActivity_ViewBinding(SetRegionActivity target) {
    // Searches the window's decor view, so setContentView must have run before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetRegionActivity_ViewBinding(SetRegionActivity target, View source) {
    this.target = target;

    target.mStatus = Utils.findRequiredView(source, R.id.toolbar_status, "field 'mStatus'");
    target.mListRegion = Utils.findRequiredViewAsType(source, R.id.list_region, "field 'mListRegion'", ListView.class);
    target.mIndexSideBar = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'mIndexSideBar'", IndexSideBar.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetRegionActivity target = this.target;
    // unbind is single-use: a second call throws because the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatus = null;
    target.mListRegion = null;
    target.mIndexSideBar = null;
    target.mProgressBar = null;
  }
}
