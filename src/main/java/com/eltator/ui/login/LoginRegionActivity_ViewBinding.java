/*
 * Assigns LoginRegionActivity's seven view fields from views found by id under a root view, and
 * routes clicks on iv_close to onClickItem through a debouncing listener. unbind nulls those
 * fields and detaches the listener. It works once: a second call throws because target is already
 * null.
 */
package com.eltator.ui.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.eltator.R;
import com.eltator.view.ClearEditText;
import com.eltator.view.IndexSideBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginRegionActivity_ViewBinding implements Unbinder {
  private LoginRegionActivity target;

  /**
   * Kept only so unbind can remove the close view's click listener.
   */
  private View ivCloseView;

  @UiThread
  public LoginRegionActivity_ViewBinding(LoginRegionActivity target) {
    // Binds against the decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginRegionActivity_ViewBinding(final LoginRegionActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with the quoted description when the layout lacks that id.
    target.mStatus = Utils.findRequiredView(source, R.id.toolbar_status, "field 'mStatus'");
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onClickItem'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickItem(view);
      }
    });
    target.mSearchEt = Utils.findRequiredViewAsType(source, R.id.edit_search, "field 'mSearchEt'", ClearEditText.class);
    target.listRegion = Utils.findRequiredViewAsType(source, R.id.list_region, "field 'listRegion'", ListView.class);
    target.mIndexSideBar = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'mIndexSideBar'", IndexSideBar.class);
    target.llParent = Utils.findRequiredViewAsType(source, R.id.ll_parent, "field 'llParent'", LinearLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginRegionActivity target = this.target;
    // A second unbind is rejected here instead of working on fields that are already cleared.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mStatus = null;
    target.ivClose = null;
    target.mSearchEt = null;
    target.listRegion = null;
    target.mIndexSideBar = null;
    target.llParent = null;
    target.mProgressBar = null;

    // Detaching the listener stops the close view from keeping a reference back to the activity.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
