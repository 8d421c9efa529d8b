/*
 * Builds a centred prompt dialog from prompt_dialog with a title, a message and confirm and cancel
 * buttons. The static create overloads construct it and set the title and message. The setters
 * return this, so text, visibility and listeners can be chained before show. A click on either
 * button dismisses the dialog first, then runs that button's stored listener, if any.
 */
package com.eltator.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;

/**
 * 统一定义样式的对话框
 */
public class VersaDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView mOkTextView;
    private TextView mTitleTextView;
    private TextView mContentextView;
    private TextView mCancelTextView;
    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;
    private View mContentView;

    @SuppressLint("InflateParams")
    public VersaDialog(Context context) {
        super(context, R.style.CustomerDialogStyle);
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        mContentView = inflater.inflate(R.layout.prompt_dialog, null);
        setContentView(mContentView);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Screen width in pixels minus 160, e.g. 720 - 160 = 560 pixels.
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels - 160;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);
        mTitleTextView = (TextView) findViewById(R.id.tv_title);
        mContentextView = (TextView) findViewById(R.id.tv_content);
        mOkTextView = (TextView) findViewById(R.id.tv_confirm);
        mCancelTextView = (TextView) findViewById(R.id.tv_cancel);
        mOkTextView.setOnClickListener(this);
        mCancelTextView.setOnClickListener(this);
        // Outside touches do not close it, but the dialog remains cancelable. The back key can
        // therefore dismiss it without calling either listener.
        setCanceledOnTouchOutside(false);
    }

    public static VersaDialog create(Context context, String message) {
        // A null title leaves the title view with its layout visibility, since setDialogTitle
        // ignores empty input.
        return create(context, null, message, false);
    }

    public static VersaDialog create(Context context, String title, String message) {
        return create(context, title, message, false);
    }

    public static VersaDialog create(Context context, String title, String message, boolean showCancel) {
        VersaDialog versaDialog = new VersaDialog(context);
        versaDialog.setDialogTitle(title);
        versaDialog.setDialogContent(message);
        if (showCancel) {
            versaDialog.setCancelGone();
        }
        return versaDialog;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Listeners see the dialog already closed. The identity checks compare against the two
        // stored button views, so only those buttons trigger listeners.
        dismiss();
        if (v == mOkTextView) {
            if (okListener != null) {
                okListener.onClick(v);
            }
        } else if (v == mCancelTextView) {
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public VersaDialog setCancelGone() {
        mCancelTextView.setVisibility(View.GONE);
        return this;
    }

    public VersaDialog setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
        return this;
    }

    /**
     * Setting the text also forces the button visible, undoing an earlier setCancelGone; setOkText
     * does the same for the confirm button.
     */
    public VersaDialog setCancelText(CharSequence charSequence) {
        mCancelTextView.setVisibility(View.VISIBLE);
        mCancelTextView.setText(charSequence);
        return this;
    }

    public VersaDialog setContentGone() {
        mContentextView.setVisibility(View.GONE);
        return this;
    }

    public VersaDialog setDialogContent(String message) {
        mContentextView.setText(message);
        return this;
    }

    public VersaDialog setDialogTitle(String title) {
        // Null or empty titles are skipped, so a later empty call cannot clear or hide a title
        // already set.
        if (!TextUtils.isEmpty(title)) {
            mTitleTextView.setVisibility(View.VISIBLE);
            mTitleTextView.setText(title);
        }
        return this;
    }

    public VersaDialog setOkListener(View.OnClickListener listener) {
        okListener = listener;
        return this;
    }

    public VersaDialog setOkText(CharSequence charSequence) {
        mOkTextView.setVisibility(View.VISIBLE);
        mOkTextView.setText(charSequence);
        return this;
    }

    /**
     * Expects View.VISIBLE, View.INVISIBLE or View.GONE; unlike setOkText, it can hide the button.
     */
    public VersaDialog setOkVisibility(int visibility) {
        mOkTextView.setVisibility(visibility);
        return this;
    }
}
