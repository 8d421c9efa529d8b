/*
 * Connects an AppendAllVH to its row layout. The constructor looks up the views with ids img and
 * label as required views of the expected type and stores them in the holder's public fields.
 * unbind nulls those fields again.
 */
package com.eltator.ui.imageedit.secondop.appendpaster.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.eltator.R;

import butterknife.internal.Utils;

public class AppendAllVH_ViewBinding implements Unbinder {
  private AppendAllVH target;

  @UiThread
  public AppendAllVH_ViewBinding(AppendAllVH target, View source) {
    this.target = target;

    target.imgView = Utils.findRequiredViewAsType(source, R.id.img, "field 'imgView'", ImageView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.label, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppendAllVH target = this.target;
    if (target == null) {
      // The first unbind sets target to null, so any later unbind call ends here.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.imgView = null;
    target.textView = null;
  }
}
