/*
 * Base privacy prompt dialog: init inflates the shared layout, blocks every dismissal except the
 * two buttons, and routes their clicks to an OnAgreeListener. The view fields are public and only
 * filled by init, so subclasses call super.init first and then restyle tvMsg, tvTitle, tvDisagree
 * or scrollView.
 */
package com.eltator.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.eltator.R;

public class PrivacyCommonDialog extends Dialog {
    private final Context mContext;
    public TextView tvMsg, tvAgree, tvDisagree, tvTitle;
    public ScrollView scrollView;

    /**
     * The listener is invoked without a null check, so callers must pass one.
     */
    public void init(final OnAgreeListener listener) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dlg_privacy_common, null);
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Together with setCancelable(false), neither an outside touch nor back closes the dialog,
        // so the user must pick a button.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        tvDisagree = findViewById(R.id.tvDisagree);
        tvDisagree.setOnClickListener(v -> {
            // The listener runs before the click is reported to analytics; the dialog is not
            // dismissed here, so closing it is the listener's job.
            listener.onDisagree();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tvAgree = findViewById(R.id.tvAgree);
        tvAgree.setOnClickListener(v -> {
            listener.onAgree();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        scrollView = findViewById(R.id.scrollView);
        tvMsg = findViewById(R.id.tvMsg);
        tvTitle = findViewById(R.id.tvTitle);
    }

    public PrivacyCommonDialog(@NonNull Context context) {
        super(context, R.style.CustomerDialogStyle);
        mContext = context;
    }

    public interface OnAgreeListener {
        void onAgree();

        void onDisagree();
    }
}
