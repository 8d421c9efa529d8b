/*
 * Shows a full-screen, untitled dialog built from the dialog_weixin_code layout, which closes when
 * its confirm view is tapped. onCreate picks the style, onCreateView builds the content and wires
 * the click, and onStart sizes the dialog window once it exists. The other lifecycle overrides
 * call the superclass first and then report the event to the Sensors Data auto-tracking helper.
 */
package com.eltator.ui.mine;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telmetor.baseframework.utils.Utils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;

import androidx.fragment.app.DialogFragment;

public class WeixinDialogFragment extends DialogFragment {

    private static final String TAG = "WeixinDialogFragment";
    /**
     * Passes no arguments, so the fragment holds no Bundle state, and each call returns a new
     * instance.
     */
    public static WeixinDialogFragment newInstance() {

        WeixinDialogFragment fragment = new WeixinDialogFragment();

        return fragment ;
    }

    private TextView mConfirm;

    /**
     * A public no-argument constructor lets the framework recreate the fragment after a
     * configuration change or process restart.
     */
    public WeixinDialogFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run in onCreate, because setStyle has no effect once the Dialog has been
        // created.
        setStyle(STYLE_NO_TITLE,R.style.Dialog_Fullscreen);
        Utils.Log(TAG, ">>> onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Utils.Log(TAG, ">>> onCreateView");
        View contentView = inflater.inflate(R.layout.dialog_weixin_code, container);

        mConfirm = (TextView) contentView.findViewById(R.id.tv_confirm);
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The dialog is dismissed before the click is reported to the tracker.
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        return contentView;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is sized here rather than in onCreateView because the dialog's window is set
        // up only by now. The transparent background removes the default dialog frame, so the
        // layout's own background shows.
        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawableResource(R.color.transparent);
            DisplayMetrics dm = new DisplayMetrics();
            // The metrics come from the host activity's default display, so the window becomes the
            // full display size in pixels, for example 1080 by 2340.
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = dm.widthPixels;
            lp.height = dm.heightPixels;
            dialogWindow.setAttributes(lp);
        }
        Utils.Log(TAG, ">>> onStart");
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
