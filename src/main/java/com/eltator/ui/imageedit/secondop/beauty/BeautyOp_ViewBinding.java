/*
 * Looks up BeautyOp's six selection views in the inflated menu by id and assigns them to its
 * fields, then clears those fields on unbind.
 */
package com.eltator.ui.imageedit.secondop.beauty;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.eltator.R;

import butterknife.internal.Utils;

public class BeautyOp_ViewBinding implements Unbinder {
  private BeautyOp target;

  @UiThread
  public BeautyOp_ViewBinding(BeautyOp target, View source) {
    this.target = target;

    // findRequiredView throws if the id is missing from the menu layout, so binding fails at once
    // instead of leaving a null button.
    target.noSelectView = Utils.findRequiredView(source, R.id.no_select, "field 'noSelectView'");
    target.select1View = Utils.findRequiredView(source, R.id.select_1, "field 'select1View'");
    target.select2View = Utils.findRequiredView(source, R.id.select_2, "field 'select2View'");
    target.select3View = Utils.findRequiredView(source, R.id.select_3, "field 'select3View'");
    target.select4View = Utils.findRequiredView(source, R.id.select_4, "field 'select4View'");
    target.select5View = Utils.findRequiredView(source, R.id.select_5, "field 'select5View'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BeautyOp target = this.target;
    // target is nulled just below, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noSelectView = null;
    target.select1View = null;
    target.select2View = null;
    target.select3View = null;
    target.select4View = null;
    target.select5View = null;
  }
}
