/*
 * Full-screen, non-cancelable agreement dialog: onCreateView wires a confirm button that dismisses
 * only when the agreement checkbox is ticked and a close button that dismisses and notifies the
 * callback. The message text comes from GentleTipsLoader when that is non-empty. onStart resizes
 * the window to the screen and blocks back, and the remaining lifecycle overrides only forward
 * events to the analytics helper.
 */
package com.eltator.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telmetor.baseframework.utils.Utils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.core.GentleTipsLoader;

import androidx.fragment.app.DialogFragment;

// 代理协议弹框

public class ProxyDialogFragment extends DialogFragment {

    private TextView mConfirm;

    private View close;

    /**
     * cb代理协议
     */
    private CheckBox cb;

    /**
     * tv_proxy_content代理协议内容
     */
    private TextView tv_proxy_content;

    /**
     * Set only by newInstance and not kept in fragment arguments, so an instance rebuilt through
     * the no-arg constructor has a null callback.
     */
    private ProxyDialogCallback callback;

    public interface ProxyDialogCallback {
        void onClose();
    }

    public static ProxyDialogFragment newInstance(ProxyDialogCallback callback) {

        ProxyDialogFragment fragment = new ProxyDialogFragment();
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1: no title style
        setStyle(1, R.style.Dialog_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_user_proxy, container);
        mConfirm = view.findViewById(R.id.tv_confirm);
        // The listener reads cb, which is assigned further down; this works because clicks can
        // only arrive after onCreateView has returned.
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Confirming never calls the callback; only the close button reports back.
                if (cb.isChecked()) {
                    dismiss();
                } else {
                    Utils.showToast(getContext(), R.string.read_agreement_and_check);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        cb = view.findViewById(R.id.cb_proxy);
        close = view.findViewById(R.id.iv_proxy_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                // Guards against the null callback left by direct construction or recreation.
                if (callback != null) {
                    callback.onClose();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tv_proxy_content = view.findViewById(R.id.tv_proxy_content);
        // The loader is queried twice; an empty result keeps the text from the layout.
        if (!GentleTipsLoader.getInstance(getContext()).getCheckLegalProxy(getActivity()).isEmpty()) {
            tv_proxy_content.setText(GentleTipsLoader.getInstance(getContext()).getCheckLegalProxy(getActivity()));
        }
        // The box is unticked on every view creation, so the user must tick it again after the
        // view is rebuilt.
        cb.setChecked(false);
        return view;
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
        //修改弹窗大小，全屏尺寸
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent);
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams params = window.getAttributes();
            // Sizing to the default display's metrics makes the dialog fill the screen on top of
            // the fullscreen style.
            params.width = dm.widthPixels;
            params.height = dm.heightPixels;
            window.setAttributes(params);
        }
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for back consumes it, so back never dismisses even apart from
                // setCancelable(false); other keys pass through.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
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
