/*
 * Shows a full-screen app-update prompt built from an UpgradeResult passed through the fragment
 * arguments. The confirm button dismisses and starts the download through UpgradeUtil. The close
 * button dismisses only when the update is not forced. After the first layout, a one-shot global
 * layout listener compares the tips text height with its scroll view height and spends any spare
 * height on margins, centring shorter text. onStart sizes the window to the display, and the other
 * overrides log or pass lifecycle events to the analytics helper.
 */
package com.eltator.ui.home.upgrade;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telmetor.baseframework.utils.Utils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.model.UpgradeResult;
import com.eltator.util.UpgradeUtil;

import androidx.fragment.app.DialogFragment;

public class UpgradeDialogFragment extends DialogFragment {
    private static final String TAG = "UpgradeDialogFragment";
    public static final String UPGRADE_MODEL = "UPGRADE_MODEL";
    /**
     * Set in onCreate; the view setup and both button handlers read it.
     */
    private UpgradeResult mUpgradeModel;
    /**
     * Found in onCreateView and read later by the layout listener, which cannot fire before they
     * are assigned.
     */
    private View mScrollView, mRoot, mImg;
    private TextView mContent;

    public static UpgradeDialogFragment newInstance(UpgradeResult upgradeModel) {
        UpgradeDialogFragment fragment = new UpgradeDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(UPGRADE_MODEL, upgradeModel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(1, R.style.Dialog_Fullscreen);
        // Fragment arguments are kept across recreation, so reading the model here also works
        // after the system rebuilds the fragment.
        mUpgradeModel = (UpgradeResult) getArguments().getSerializable(UPGRADE_MODEL);
        Utils.Log(TAG, ">>> onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Utils.Log(TAG, ">>> onCreateView");

        View rootView = inflater.inflate(R.layout.dialog_upgrade, container);
        mScrollView = rootView.findViewById(R.id.upgrade_scrollview);
        mContent = rootView.findViewById(R.id.upgrade_content);
        mRoot = rootView.findViewById(R.id.upgrade_root);
        mImg = rootView.findViewById(R.id.upgrade_img);
        View close = rootView.findViewById(R.id.upgrade_close);

        // The length of tips decides how much spare height the layout listener later hands to the
        // margins.
        mContent.setText(mUpgradeModel.tips);
        close.setOnClickListener(v -> {
            if (mUpgradeModel.needForceUpdage()) {
                // a forced update cannot be closed
            } else {
                dismiss();
            }
            // The click is reported even when a forced update keeps the dialog open.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        rootView.findViewById(R.id.upgrade_confirm).setOnClickListener(v -> {
            // dismiss only commits the fragment removal, and the removal runs later, so
            // getActivity on the next line still reaches the host.
            dismiss();
            UpgradeUtil.downloadFile(mUpgradeModel, getActivity(), false);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Only registers the listener. Measuring has to wait for a layout pass, because view
        // heights are zero before one.
        adjustContentHeight();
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

        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        dialogWindow.setWindowAnimations(R.style.DialogAnimation);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = dm.widthPixels; // 宽度
        lp.height = dm.heightPixels; // 高度
        dialogWindow.setAttributes(lp);
        // Window sized to the display's full pixel width and height, e.g. 1080 x 2340, with a
        // transparent background and the dialog animation.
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

    private void adjustContentHeight() {
        // The listener goes on the content view's tree observer, which reports layout passes for
        // the whole view tree.
        mContent.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    // Splits the spare scroll space between the dialog's top and bottom margins
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Passes where the text has no height yet are skipped and the listener stays
            // registered. The first pass with a positive height removes it, so the margins change
            // only once and the relayout they cause does not re-enter.
            if (mContent.getHeight() > 0) {
                mContent.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
                int scrollHeight = mScrollView.getHeight();
                int contentHeight = mContent.getHeight();
                // Example: a 900 px scroll view holding 500 px of text gives a delta of 400. That
                // adds 200 to the root's top and bottom margins and 200 to the image's top margin.
                // An odd delta such as 401 still adds 200 each, because of integer division. Text
                // that fills or overflows the scroll view gives zero or less, and nothing changes.
                int delta = scrollHeight - contentHeight;
                if (delta <= 0) {
                    return;
                }

                // The parents of mRoot and mImg must supply margin layout params, or these casts
                // throw ClassCastException.
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mRoot.getLayoutParams();
                lp.topMargin = lp.topMargin + delta / 2;
                lp.bottomMargin = lp.bottomMargin + delta / 2;
                mRoot.setLayoutParams(lp);

                // The image gets only the top half-shift, the same amount added to the root's top
                // margin.
                ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams) mImg.getLayoutParams();
                lp2.topMargin = lp2.topMargin + delta / 2;
                mImg.setLayoutParams(lp2);
            }
        }
    };
}
