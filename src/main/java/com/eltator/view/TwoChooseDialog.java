/*
 * Shows a non-cancelable dialog with a title, two choice buttons and a close icon. The constructor
 * inflates dialog_choose, sizes the window and wires all three views to onClick. onClick
 * dispatches by view id to a handler that dismisses the dialog, then calls the matching
 * ChooseListener method if one is set. The texts are set afterwards through the setters.
 */
package com.eltator.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;

public class TwoChooseDialog extends Dialog implements View.OnClickListener {

    private TextView mTitleInfoView;
    private TextView mFirstChooseView;
    private TextView mSecondChooseView;

    private ChooseListener mChooseListener;

    public TwoChooseDialog(@NonNull Context context) {
        super(context, R.style.CustomerDialogStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.dialog_choose, null);
        setContentView(contentView);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Width is the screen width in pixels minus 160; on a 1080-pixel screen that is 920,
        // leaving 80 pixels per side when centred.
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels - 160;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);
        // Back presses and outside touches do not close it. The close icon is the exit, and it is
        // the only path that calls ChooseListener.close.
        setCancelable(false);
        mTitleInfoView = (TextView) findViewById(R.id.tv_title);
        mFirstChooseView = (TextView) findViewById(R.id.tv_first_choose);
        mSecondChooseView = (TextView) findViewById(R.id.tv_second_choose);
        ImageView imageView_close = (ImageView) findViewById(R.id.iv_close);
        mFirstChooseView.setOnClickListener(this);
        mSecondChooseView.setOnClickListener(this);
        imageView_close.setOnClickListener(this);
    }

    private void close() {
        dismiss();
        // The dialog is already dismissed when the listener runs; with no listener set, a click
        // only dismisses.
        if (mChooseListener != null) {
            mChooseListener.close();
        }
    }

    private void onFirstChoose() {
        dismiss();
        if (mChooseListener != null) {
            mChooseListener.onFirstChoose();
        }
    }

    private void onSecondChoose() {
        dismiss();
        if (mChooseListener != null) {
            mChooseListener.onSecondChoose();
        }
    }

    public ChooseListener getChooseListener() {
        return mChooseListener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Ids other than the three wired views match no case, but the click is still tracked.
        switch (v.getId()) {
            case R.id.tv_first_choose:
                onFirstChoose();
                break;
            case R.id.tv_second_choose:
                onSecondChoose();
                break;
            case R.id.iv_close:
                close();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setChooseListener(ChooseListener chooseListener) {
        mChooseListener = chooseListener;
    }

    public void setFirstContent(String content) {
        mFirstChooseView.setText(content);
    }

    public void setSecondContent(String content) {
        mSecondChooseView.setText(content);
    }

    public void setTitleInfo(String content) {
        mTitleInfoView.setText(content);
    }

    public interface ChooseListener {
        void onFirstChoose();

        void onSecondChoose();

        void close();
    }
}
