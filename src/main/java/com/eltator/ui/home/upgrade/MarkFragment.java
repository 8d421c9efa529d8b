/*
 * Shows a full-screen rating prompt with three buttons. One opens the app's own store listing
 * through a market URI, one opens an in-app web page for feedback, and one only closes. Every
 * button dismisses the dialog and reports the click to the analytics helper. onStart sizes the
 * window to the display, with a transparent background and a custom animation. The remaining
 * overrides only forward lifecycle events to that helper. Unlike the AbsDialogFragment subclasses,
 * it inflates its whole layout itself.
 */
package com.eltator.ui.home.upgrade;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.ui.WapActivity;

import androidx.fragment.app.DialogFragment;

public class MarkFragment extends DialogFragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the dialog is created for the full-screen theme to apply.
        setStyle(1, R.style.Dialog_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_mark, container);
        view.findViewById(R.id.mark_confirm).setOnClickListener(v -> {
            try {
                // The store URI is built from the host activity's package name. If no installed
                // app handles it, startActivity throws ActivityNotFoundException, which the catch
                // absorbs.
                Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK starts the store screen in its own task instead of on top of this app's
                // stack.
                goMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(goMarket);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached whether or not the store launch succeeded, so the prompt always closes on
            // confirm.
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        view.findViewById(R.id.mark_feedback).setOnClickListener(v -> {
            // Opens the feedback page, titled from the feedback string resource, in the app's web
            // activity, then closes the prompt.
            WapActivity.startWapActivity(getActivity(), getContext().getString(R.string.feedback), "https://m.app.example/user/feedback", true);
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        view.findViewById(R.id.mark_cancel).setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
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

        // Same sizing as the other dialogs in this package: the window takes the display's full
        // pixel width and height, e.g. 1080 x 2340, and gets a transparent background so only the
        // layout's own shapes show.
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        dialogWindow.setWindowAnimations(R.style.DialogAnimation);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = dm.widthPixels; // 宽度
        lp.height = dm.heightPixels; // 高度
        dialogWindow.setAttributes(lp);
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
