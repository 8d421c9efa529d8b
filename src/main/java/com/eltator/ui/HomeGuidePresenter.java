package com.eltator.ui;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltator.R;
import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.telmetor.baseframework.utils.Utils;

/**
 * The first-start hint over the home screen's create button. It waits until the upgrade check has
 * ended (isCheckUpgrade), shows while the home screen is in front, and goes for good once the
 * user has used the button (close) or it was dismissed; hidden() only takes it away for now.
 */
public class HomeGuidePresenter {

    private static final String PKEY_HOME_GUIDE_DONE = "PKEY_HOME_GUIDE_DONE";

    /** Set once the start-up upgrade check has answered, so the hint does not cover its dialog. */
    public static boolean isCheckUpgrade = false;

    private final Activity mActivity;
    private PopupWindow mPopup;

    public HomeGuidePresenter(Activity activity) {
        mActivity = activity;
    }

    public static void close(Context context) {
        SharedPrefUtil.getInstance(context).putBool(PKEY_HOME_GUIDE_DONE, true);
    }

    private boolean isDone() {
        return SharedPrefUtil.getInstance(mActivity).getBool(PKEY_HOME_GUIDE_DONE, false);
    }

    public void checkShowGuide() {
        if (!isCheckUpgrade || isDone() || mActivity.isFinishing() || (mPopup != null && mPopup.isShowing())) {
            return;
        }
        View anchor = mActivity.findViewById(R.id.flWorkSpace);
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        TextView hint = new TextView(mActivity);
        hint.setText(R.string.home_guide_create);
        hint.setTextColor(0xffffffff);
        hint.setBackgroundColor(0xcc000000);
        int padding = Utils.dip2px(10);
        hint.setPadding(padding, padding, padding, padding);
        hint.setOnClickListener(v -> dismiss());
        mPopup = new PopupWindow(hint, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hint.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        mPopup.showAtLocation(anchor, Gravity.NO_GRAVITY,
                location[0] + (anchor.getWidth() - hint.getMeasuredWidth()) / 2,
                location[1] - hint.getMeasuredHeight());
    }

    /** Takes the hint away for good. */
    public void dismiss() {
        if (mPopup != null && mPopup.isShowing()) {
            close(mActivity);
        }
        hidden();
    }

    /** Takes the hint away; a later check may show it again. */
    public void hidden() {
        if (mPopup != null) {
            mPopup.dismiss();
            mPopup = null;
        }
    }
}
