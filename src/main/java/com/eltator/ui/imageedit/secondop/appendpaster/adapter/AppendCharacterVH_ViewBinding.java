/*
 * Wires an AppendCharacterVH to its row layout. The img and label views are looked up as required
 * views of the expected type and stored in the holder. unbind nulls those fields and this
 * binding's own reference to the holder.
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

public class AppendCharacterVH_ViewBinding implements Unbinder {
  private AppendCharacterVH target;

  @UiThread
  public AppendCharacterVH_ViewBinding(AppendCharacterVH target, View source) {
    this.target = target;

    target.imgView = Utils.findRequiredViewAsType(source, R.id.img, "field 'imgView'", ImageView.class);
    target.labelText = Utils.findRequiredViewAsType(source, R.id.label, "field 'labelText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppendCharacterVH target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // target is cleared before the fields, so a second unbind call reaches the exception above.
    this.target = null;

    target.imgView = null;
    target.labelText = null;
  }
}
