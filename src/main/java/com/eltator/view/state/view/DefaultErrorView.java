/*
 * Default error-state view that looks up its refresh button, container and message text after
 * inflation and offers setters for them.
 */
package com.eltator.view.state.view;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.R;

public class DefaultErrorView implements ErrorView {

    private View refresh;
    private LinearLayout ll;
    private TextView tvError;

    @Override
    public void afterInflate(View view) {
        refresh = view.findViewById(R.id.tvRefresh);
        ll = view.findViewById(R.id.ll);
        tvError = view.findViewById(R.id.tvError);
    }

    @Override
    public int getLayout() {
        return R.layout.view_default_error;
    }

    /**
     * These setters use fields that afterInflate fills, so they must be called only after getView
     * has inflated the layout.
     */
    public void setCenter() {
        ll.setGravity(Gravity.CENTER);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        refresh.setOnClickListener(listener);
    }

    public void setErrorText(String text) {
        tvError.setText(text);
    }
}
