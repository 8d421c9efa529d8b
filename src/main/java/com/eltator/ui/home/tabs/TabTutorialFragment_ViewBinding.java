/*
 * Binds TabTutorialFragment's WebView and StateLayout for ButterKnife: the constructor finds both
 * required views by id in the source view and fails if either is missing or of another type;
 * unbind() nulls both fields once and throws IllegalStateException on a repeat call.
 */
package com.eltator.ui.home.tabs;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.eltator.R;
import com.eltator.view.state.StateLayout;

import butterknife.internal.Utils;

public class TabTutorialFragment_ViewBinding implements Unbinder {
  private TabTutorialFragment target;

  @UiThread
  public TabTutorialFragment_ViewBinding(TabTutorialFragment target, View source) {
    this.target = target;

    target.mWeb = Utils.findRequiredViewAsType(source, R.id.wap_webview, "field 'mWeb'", WebView.class);
    target.mStateLayout = Utils.findRequiredViewAsType(source, R.id.stateLayout, "field 'mStateLayout'", StateLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TabTutorialFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWeb = null;
    target.mStateLayout = null;
  }
}
