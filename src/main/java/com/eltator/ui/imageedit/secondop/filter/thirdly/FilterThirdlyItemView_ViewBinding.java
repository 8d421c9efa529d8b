/*
 * Binding that ButterKnife.bind resolves for FilterThirdlyItemView: the constructor looks up the
 * required image and text views in the item view and assigns them to the holder's fields. unbind
 * nulls those fields and throws if called a second time.
 */
package com.eltator.ui.imageedit.secondop.filter.thirdly;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.eltator.R;

import butterknife.internal.Utils;

public class FilterThirdlyItemView_ViewBinding implements Unbinder {
    private FilterThirdlyItemView target;

    @UiThread
    public FilterThirdlyItemView_ViewBinding(FilterThirdlyItemView target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has the wrong type,
        // naming the field in the message.
        target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'",
                ImageView.class);
        target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'",
                TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FilterThirdlyItemView target = this.target;
        // The target is cleared before the fields, so a second unbind call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.textView = null;
    }
}
