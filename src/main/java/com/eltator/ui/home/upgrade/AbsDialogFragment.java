/*
 * Base class for full-screen dialogs whose body comes from a subclass. onCreateView inflates a
 * shared frame with a close button, empties its container and inserts the view returned by
 * onContainerView. onStart stretches the window to the display size, with a transparent background
 * and a custom animation. The other lifecycle overrides pass visibility and resume events to the
 * analytics auto-track helper. Subclasses reach the container through getContainerView, which is
 * only set once onCreateView has found it.
 */
package com.eltator.ui.home.upgrade;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;

import androidx.fragment.app.DialogFragment;

public abstract class AbsDialogFragment extends DialogFragment {
    /**
     * Assigned in onCreateView and never cleared, so it is null before the first view exists.
     */
    public LinearLayout mContainer;

    public LinearLayout getContainerView() {
        return mContainer;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is built, which is why it runs in onCreate
        // and not later.
        setStyle(1, R.style.Dialog_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_abs_round_corner, container);

        mContainer = rootView.findViewById(R.id.layout_container);
        rootView.findViewById(R.id.abs_iv_close).setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Clearing first leaves the subclass view as the container's only child, whatever the
        // inflated layout put there.
        mContainer.removeAllViews();
        mContainer.addView(onContainerView());

        return rootView;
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

        // Reads the window attributes, gives them the default display's pixel width and height,
        // and writes them back. For example, a 1080 x 2340 display yields a 1080 x 2340 dialog
        // window. This repeats on every start.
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

    /**
     * Called from onCreateView after mContainer is assigned, so implementations may use
     * getContainerView. It must not return null, because ViewGroup.addView rejects a null child.
     */
    public abstract View onContainerView();
}
