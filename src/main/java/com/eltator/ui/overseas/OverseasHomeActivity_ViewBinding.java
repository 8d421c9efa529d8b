/*
 * Binds the seven views that OverseasHomeActivity declares with @BindView. It looks each one up by
 * id from a root view and assigns it to the activity's public fields. unbind clears those fields
 * again and may run only once.
 */
package com.eltator.ui.overseas;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.eltator.R;

import butterknife.internal.Utils;

public class OverseasHomeActivity_ViewBinding implements Unbinder {
    private OverseasHomeActivity target;

    @UiThread
    public OverseasHomeActivity_ViewBinding(OverseasHomeActivity target) {
        // Without an explicit root, the window's decor view is searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public OverseasHomeActivity_ViewBinding(OverseasHomeActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view is not of the given class, and the
        // quoted field name appears in the error message.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
        target.ll_template = Utils.findRequiredViewAsType(source, R.id.ll_template, "field 'll_template'", LinearLayout.class);
        target.ll_draft = Utils.findRequiredViewAsType(source, R.id.ll_draft, "field 'll_draft'", LinearLayout.class);
        target.iv_draft = Utils.findRequiredViewAsType(source, R.id.iv_draft, "field 'iv_draft'", ImageView.class);
        target.tv_draft = Utils.findRequiredViewAsType(source, R.id.tv_draft, "field 'tv_draft'", TextView.class);
        target.iv_template = Utils.findRequiredViewAsType(source, R.id.iv_template, "field 'iv_template'", ImageView.class);
        target.tv_template = Utils.findRequiredViewAsType(source, R.id.tv_template, "field 'tv_template'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OverseasHomeActivity target = this.target;
        // Clearing target first makes unbind one-shot; a second call hits this throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.ll_template = null;
        target.ll_draft = null;
        target.iv_draft = null;
        target.tv_draft = null;
        target.iv_template = null;
        target.tv_template = null;
    }
}
