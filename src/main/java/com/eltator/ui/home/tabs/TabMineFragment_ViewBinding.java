/*
 * Binds and releases TabMineFragment's fragment_container for ButterKnife: the constructor finds
 * the required FrameLayout by id in the source view and stores it on the target, and unbind()
 * clears it once, throwing IllegalStateException if called again.
 */
package com.eltator.ui.home.tabs;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.eltator.R;

import butterknife.internal.Utils;

public class TabMineFragment_ViewBinding implements Unbinder {
  private TabMineFragment target;

  @UiThread
  public TabMineFragment_ViewBinding(TabMineFragment target, View source) {
    this.target = target;

    target.fragment_container = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragment_container'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TabMineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fragment_container = null;
  }
}
