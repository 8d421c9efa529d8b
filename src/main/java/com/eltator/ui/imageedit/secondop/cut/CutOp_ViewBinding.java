/*
 * Connects the cut option bar's views to CutOp. The constructor looks up the six crop buttons in
 * the inflated layout and stores only the free-cut button in the target's field. It routes clicks
 * on all six buttons to CutOp.onClick through ButterKnife's debouncing listener. Each button is
 * also kept here so that unbind can detach its listener, after which the binding can no longer be
 * used.
 */
package com.eltator.ui.imageedit.secondop.cut;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.eltator.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CutOp_ViewBinding implements Unbinder {
  private CutOp target;

  private View freeCutView;

  private View cut11View;

  private View cut43View;

  private View cut169View;

  private View cut34View;

  private View cut916View;

  @UiThread
  public CutOp_ViewBinding(final CutOp target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and its description names the
    // field and method that needed the view.
    view = Utils.findRequiredView(source, R.id.free_cut, "field 'mFreeCut' and method 'onClick'");
    target.mFreeCut = view;
    freeCutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cut_11, "method 'onClick'");
    cut11View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cut_43, "method 'onClick'");
    cut43View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cut_169, "method 'onClick'");
    cut169View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cut_34, "method 'onClick'");
    cut34View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cut_916, "method 'onClick'");
    cut916View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CutOp target = this.target;
    // A second call to unbind throws, because the target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFreeCut = null;

    // Removing each listener drops the button's reference to the target, which lets CutOp be
    // released while the layout stays alive.
    freeCutView.setOnClickListener(null);
    freeCutView = null;
    cut11View.setOnClickListener(null);
    cut11View = null;
    cut43View.setOnClickListener(null);
    cut43View = null;
    cut169View.setOnClickListener(null);
    cut169View = null;
    cut34View.setOnClickListener(null);
    cut34View = null;
    cut916View.setOnClickListener(null);
    cut916View = null;
  }
}
