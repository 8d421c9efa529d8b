/*
 * Connects an AppendPasterDialog to its layout: it looks up each required view by id under a root
 * view, stores them in the dialog's fields, and routes touches on the image to onTouchImage and
 * taps on the area-edit label, cancel and confirm to the dialog's click method. It keeps its own
 * references to the four listened views so that unbind, called once when the dialog is done, can
 * detach those listeners and null every field it set.
 */
package com.eltator.ui.imageedit.secondop.appendpaster;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.eltator.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AppendPasterDialog_ViewBinding implements Unbinder {
  private AppendPasterDialog target;

  private View viewImg;

  private View viewTvAreaEdit;

  private View viewCancel;

  private View viewConfirm;

  /**
   * Uses the dialog window's decor view as the search root, so the window must already have its
   * content set when this runs.
   */
  @UiThread
  public AppendPasterDialog_ViewBinding(AppendPasterDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @SuppressLint("ClickableViewAccessibility")
@UiThread
  public AppendPasterDialog_ViewBinding(final AppendPasterDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent; the description string only names the field and
    // method for that error message.
    view = Utils.findRequiredView(source, R.id.img, "field 'mImageView' and method 'onTouchImage'");
    target.mImageView = Utils.castView(view, R.id.img, "field 'mImageView'", ImageView.class);
    viewImg = view;
    // Whatever onTouchImage returns decides whether the view consumes the event, and returning
    // false on a down event means the rest of that gesture is not delivered here.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouchImage(v, event);
      }
    });
    target.mMaskSurfaceView = Utils.findRequiredViewAsType(source, R.id.mask_surface, "field 'mMaskSurfaceView'", SurfaceView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.menu_rv, "field 'mRecyclerView'", RecyclerView.class);
    target.mLoadingSurfaceView = Utils.findRequiredViewAsType(source, R.id.loading_surface, "field 'mLoadingSurfaceView'", SurfaceView.class);
    target.mOperationBar = Utils.findRequiredView(source, R.id.operation_bar, "field 'mOperationBar'");
    view = Utils.findRequiredView(source, R.id.tvAreaEdit, "field 'tvAreaEdit' and method 'click'");
    target.tvAreaEdit = Utils.castView(view, R.id.tvAreaEdit, "field 'tvAreaEdit'", TextView.class);
    viewTvAreaEdit = view;
    // The debouncing listener drops further clicks until the main thread has moved past the
    // current one, so a quick double tap reaches click once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'click'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "method 'click'");
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AppendPasterDialog target = this.target;
    // A second unbind has nothing left to clear and is rejected with an exception rather than
    // failing on the nulled views below.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mImageView = null;
    target.mMaskSurfaceView = null;
    target.mRecyclerView = null;
    target.mLoadingSurfaceView = null;
    target.mOperationBar = null;
    target.tvAreaEdit = null;

    viewImg.setOnTouchListener(null);
    viewImg = null;
    viewTvAreaEdit.setOnClickListener(null);
    viewTvAreaEdit = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
