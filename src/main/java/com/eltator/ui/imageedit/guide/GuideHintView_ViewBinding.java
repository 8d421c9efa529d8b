/*
 * Binds GuideHintView's six view fields by id and clears them again on unbind. The single-argument
 * constructor uses the view itself as the lookup root, and unbind may run only once per binding.
 */
package com.eltator.ui.imageedit.guide;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.eltator.R;

import butterknife.internal.Utils;

public class GuideHintView_ViewBinding implements Unbinder {

    private GuideHintView target;

    @UiThread
    public GuideHintView_ViewBinding(GuideHintView target) {
        this(target, target);
    }

    @UiThread
    public GuideHintView_ViewBinding(GuideHintView target, View source) {
        this.target = target;

        // Each lookup fails with an exception naming the field if the id is missing from source,
        // and the typed lookups also check the view class.
        target.mRootView = Utils.findRequiredView(source, R.id.root, "field 'mRootView'");
        target.mTextLayout1 = Utils.findRequiredView(source, R.id.text_layout1, "field 'mTextLayout1'");
        target.mImageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'mImageView'", ImageView.class);
        target.mTextView = Utils.findRequiredViewAsType(source, R.id.text_view, "field 'mTextView'", TextView.class);
        target.mTextView2 = Utils.findRequiredViewAsType(source, R.id.text_view2, "field 'mTextView2'", TextView.class);
        target.mCounterView = Utils.findRequiredViewAsType(source, R.id.counter, "field 'mCounterView'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        GuideHintView target = this.target;
        // A second unbind throws, because target is nulled before the fields are cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRootView = null;
        target.mTextLayout1 = null;
        target.mImageView = null;
        target.mTextView = null;
        target.mTextView2 = null;
        target.mCounterView = null;
    }
}
