/*
 * Connects BaseEditActivity's annotated fields to the views of a layout and routes clicks to its
 * handlers, which is what ButterKnife.bind relies on. The constructor looks up each view by id and
 * fails if a required one is missing or of the wrong type. It wires iv_next, btn_save and iv_left
 * to onClickView, and ll_parent to dismissInput. unbind reverses this once: it clears the target's
 * fields and removes the four click listeners, and a second call throws.
 */
package com.eltator.ui.mine;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.eltator.R;
import com.eltator.view.ClearEditText;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class BaseEditActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind; it serves as the guard against a second unbind.
     */
    private BaseEditActivity target;

    /**
     * The four views that get listeners are kept here, so unbind can remove the listeners even
     * after the target's fields are cleared.
     */
    private View ivNextView;

    private View btnSaveView;

    private View ivLeftView;

    private View llParentView;

    @UiThread
    public BaseEditActivity_ViewBinding(BaseEditActivity target) {
        // Uses the whole window's decor view as the search root, so the layout must already be set
        // on the activity.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BaseEditActivity_ViewBinding(final BaseEditActivity target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_big_title, "field 'tvTitle'", TextView.class);
        target.tv_line_text = Utils.findRequiredViewAsType(source, R.id.tv_line_text, "field 'tv_line_text'", TextView.class);
        target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
        target.etInput01 = Utils.findRequiredViewAsType(source, R.id.et_input_01, "field 'etInput01'", ClearEditText.class);
        target.vLine1 = Utils.findRequiredView(source, R.id.v_line1, "field 'vLine1'");
        target.etInput02 = Utils.findRequiredViewAsType(source, R.id.et_input_02, "field 'etInput02'", ClearEditText.class);
        target.etInput03 = Utils.findRequiredViewAsType(source, R.id.et_input_03, "field 'etInput03'", ClearEditText.class);
        target.tvGetCode = Utils.findRequiredViewAsType(source, R.id.tv_get_code, "field 'tvGetCode'", TextView.class);
        target.vLine2 = Utils.findRequiredView(source, R.id.v_line2, "field 'vLine2'");
        target.vLine3 = Utils.findRequiredView(source, R.id.v_line3, "field 'vLine3'");
        View view;
        // One lookup serves both the field and the listener; the descriptive text only appears in
        // the error when the id is missing.
        view = Utils.findRequiredView(source, R.id.iv_next, "field 'ivNext' and method 'onClickView'");
        // castView checks that the found view is an ImageView, so changing the widget type in the
        // layout breaks binding at runtime.
        target.ivNext = Utils.castView(view, R.id.iv_next, "field 'ivNext'", ImageView.class);
        ivNextView = view;
        // DebouncingOnClickListener guards against rapid repeat clicks, so a quick double tap
        // reaches onClickView once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
        target.ll_code = Utils.findRequiredViewAsType(source, R.id.ll_code, "field 'll_code'", LinearLayout.class);
        target.ll_input03 = Utils.findRequiredViewAsType(source, R.id.ll_input03, "field 'll_input03'", LinearLayout.class);
        target.ll_input_01 = Utils.findRequiredViewAsType(source, R.id.ll_input_01, "field 'll_input_01'", LinearLayout.class);
        View clickView;
        clickView = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onClickView'");
        target.btnSave = Utils.castView(clickView, R.id.btn_save, "field 'btnSave'", Button.class);
        btnSaveView = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
        // iv_left has no field, only a listener, so only its View is kept.
        clickView = Utils.findRequiredView(source, R.id.iv_left, "method 'onClickView'");
        ivLeftView = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickView(v);
            }
        });

        // Tapping the background container hides the keyboard through dismissInput.
        clickView = Utils.findRequiredView(source, R.id.ll_parent, "method 'dismissInput'");
        llParentView = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.dismissInput();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseEditActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first, so any later unbind call hits the exception above.
        this.target = null;

        target.tvTitle = null;
        target.tv_line_text = null;
        target.tvHint = null;
        target.etInput01 = null;
        target.vLine1 = null;
        target.etInput02 = null;
        target.etInput03 = null;
        target.tvGetCode = null;
        target.vLine2 = null;
        target.vLine3 = null;
        target.ivNext = null;
        target.ll_code = null;
        target.ll_input03 = null;
        target.ll_input_01 = null;
        target.btnSave = null;

        // Removing the listeners lets the views drop their captured reference to the target
        // activity.
        ivNextView.setOnClickListener(null);
        ivNextView = null;

        btnSaveView.setOnClickListener(null);
        btnSaveView = null;

        ivLeftView.setOnClickListener(null);
        ivLeftView = null;

        llParentView.setOnClickListener(null);
        llParentView = null;
    }
}
