/*
 * Shows the second-step change-sky guide popup at a fixed offset from an anchor view, at most once
 * per install. A shared-preference flag under "PKEY_SECOND_CHANGE_SKY" decides whether show() does
 * anything. The content is inflated and measured lazily by init(), on the first show(). A tap on
 * the content clears the flag through hide(true), while hide() only dismisses. The flag and the
 * position offsets are independent of the first-step guide, so either guide can be shown while the
 * other is not.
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

public class ChangeSkySecondLevelGuidePopupWindow extends VersaPopupWindow {

    /**
     * Set by the first init() call, so the layout is inflated and its size captured only once.
     */
    private boolean inited = false;
    private View mContentView;
    private Activity mActivity;

    private int mContentHeight;
    private int mContentWidth;

    public ChangeSkySecondLevelGuidePopupWindow(Activity activity) {
        super(activity, null, R.style.Transparent_Pop);
        mActivity = activity;
    }

    /**
     * Tapping the guide is what records it as seen; the flag is cleared before dismiss() runs.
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
        View content = LayoutInflater.from(mActivity).inflate(R.layout.popup_changesky_second_guide, null);
        mContentView = content;
        setContentView(content);
        setWidth(LayoutParams.WRAP_CONTENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.SkyGuidePopupAnim);
        mContentView.setOnClickListener(view -> {
            onGuideClick(view);
        });
        // UNSPECIFIED specs measure the content at its natural size before it is attached, giving
        // the width that show() uses for its horizontal offset.
        mContentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                , View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mContentWidth = mContentView.getMeasuredWidth();
        mContentHeight = mContentView.getMeasuredHeight();
    }

    public static boolean isFirstShow(Context context) {
        return SharedPrefUtil.getInstance(context).getBool("PKEY_SECOND_CHANGE_SKY", true);
    }

    public static void noteFirstShow(Context context) {
        SharedPrefUtil.getInstance(context).putBool("PKEY_SECOND_CHANGE_SKY", false);
    }


    /**
     * Leaves the flag untouched, so an external dismissal does not count as the user having seen
     * the guide.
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
            // Example for the position below: an anchor at x 300 with width 100 and content 250
            // wide gives x = 300 + 50 - 50 = 300, so the point one fifth of the way across the
            // popup sits at the anchor's center; an anchor top of 1000 with height 60 gives y =
            // 910, which is 1.5 anchor heights above it.
            int[] anchorLoc = new int[2];
            // 获取anchor相对于PopupWindow显示位置的坐标尺寸
            anchor.getLocationInWindow(anchorLoc);
            // 计算pop相对anchor的偏移量
            int x = anchorLoc[0] + anchor.getMeasuredWidth() / 2 - mContentWidth/5;
            // The float result is truncated by the int cast; for example, height 45 gives 67.5, so
            // y = top - 67.
            int y = (int) (anchorLoc[1] - anchor.getMeasuredHeight() * 15.0F / 10.0F);
            View view = mActivity.getWindow().getDecorView();
            // A failure to show is only printed; the popup stays hidden and the flag stays set.
            try {
                showAtLocation(view, Gravity.TOP | Gravity.LEFT, x, y);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
