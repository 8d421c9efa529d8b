/*
 * Shows a one-time guide popup for the change-sky feature, placed above an anchor view. A
 * shared-preference flag under "PKEY_FIRST_CHANGE_SKY" starts true, and show() does nothing once
 * it is false. init() inflates and measures the content only once, on the first show(). Tapping
 * the content calls hide(true), which clears the flag before dismissing, so the guide is not shown
 * again; hide() with no argument dismisses without clearing it.
 */
package com.eltator.ui.imageedit.secondop.changesky.guide;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.ui.widget.VersaPopupWindow;

public class ChangeSkyFirstLevelGuidePopupWindow extends VersaPopupWindow {

    /**
     * Guards init() so that repeated show() calls inflate and measure the layout only once per
     * instance.
     */
    private boolean inited = false;
    private View mContentView;
    private Activity mActivity;

    private int mContentHeight;
    private int mContentWidth;

    public ChangeSkyFirstLevelGuidePopupWindow(Activity activity) {
        super(activity, null, R.style.Transparent_Pop);
        mActivity = activity;
    }

    /**
     * This tap is the only path in this class that calls hide(true), so the flag is cleared only
     * when the user taps the guide.
     */
    @SensorsDataInstrumented
    private void onGuideClick(View v) {
        hide(true);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void init() {
        if (inited) {
            return;
        }
        inited = true;
        View content = LayoutInflater.from(mActivity).inflate(R.layout.popup_changesky_first_guide, null);
        mContentView = content;
        setContentView(content);
        setWidth(LayoutParams.WRAP_CONTENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.SkyGuidePopupAnim);
        mContentView.setOnClickListener(view -> {
            onGuideClick(view);
        });
        // The width is WRAP_CONTENT, so the size is unknown until the popup is shown; measuring
        // with UNSPECIFIED gives the content's natural size, which show() needs to center the
        // popup.
        mContentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                , View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mContentWidth = mContentView.getMeasuredWidth();
        mContentHeight = mContentView.getMeasuredHeight();
    }

    public static boolean isFirstShow(Context context) {
        return SharedPrefUtil.getInstance(context).getBool("PKEY_FIRST_CHANGE_SKY", true);
    }

    public static void noteFirstShow(Context context) {
        SharedPrefUtil.getInstance(context).putBool("PKEY_FIRST_CHANGE_SKY", false);
    }


    /**
     * Dismisses without clearing the flag, so a later show() displays the guide again.
     */
    public void hide() {
        hide(false);
    }

    public void hide(boolean isConfirm) {
        if (isShowing()) {
            if(isConfirm)
                noteFirstShow(mActivity);
            dismiss();
        }
    }

    public void show(View anchor) {
        init();
        if (!isShowing() && isFirstShow(mActivity)) {
            // Example for the position below: an anchor at x 100 with width 80 and content 200
            // wide gives x = 100 + 40 - 100 = 40, centering the popup over the anchor; an anchor
            // top of 1000 with height 60 gives y = 1000 - 120 = 880, which is twice the anchor's
            // height above it.
            int[] anchorLoc = new int[2];
            // 获取anchor相对于PopupWindow显示位置的坐标尺寸
            anchor.getLocationInWindow(anchorLoc);
            // 计算pop与toolbar居中对齐需要的偏移量
            int x = anchorLoc[0] + anchor.getMeasuredWidth() / 2 - mContentWidth/2;
            int y = anchorLoc[1] - anchor.getMeasuredHeight() * 4 / 2;
            View view = mActivity.getWindow().getDecorView();
            // If showAtLocation throws, the exception is only printed and the flag is left set, so
            // the guide can still appear on a later call.
            try {
                showAtLocation(view, Gravity.TOP | Gravity.LEFT, x, y);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
