/*
 * Default empty-state view inflated from view_default_empty; its hint text can be changed after
 * inflation.
 */
package com.eltator.view.state.view;

import android.view.View;
import android.widget.TextView;

import com.eltator.R;

public class DefaultEmptyView implements EmptyView {

    private TextView tvHint;

    @Override
    public void afterInflate(View view) {
        tvHint = view.findViewById(R.id.tvHint);
    }

    @Override
    public int getLayout() {
        return R.layout.view_default_empty;
    }

    /**
     * Ignored until getView has run afterInflate, since tvHint is null before that.
     */
    public void setHintText(String text) {
        if (null != tvHint)
            tvHint.setText(text);
    }

}
