/*
 * Shows a small hint bubble just below a target view and forwards taps on the bubble to an
 * OnProClickListener. One PopupWindow is created on the first open and reused by every later open.
 * Each open recomputes the position and replaces the click listener. hide dismisses the window
 * only while it is showing. Exceptions thrown while showing or dismissing are caught and printed
 * rather than passed on to the caller.
 */
package com.eltator.ui.pro.pop;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.ui.widget.VersaPopupWindow;
import com.eltator.util.DisplayUtil;

public class ProHintPop {

    private PopupWindow popupWindow;

    public void hide() {
        if (popupWindow != null && (popupWindow.isShowing())) {
            try {
                popupWindow.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the first call builds the window, so its content, size and fade style are fixed then,
     * while position and listener follow each call.
     */
    public void open(final Activity activity, View targetView, OnProClickListener onProClickListener) {
        if (popupWindow == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(activity);
            ViewGroup vPop = (ViewGroup) layoutInflater.inflate(R.layout.pop_pro_hint, null);
            popupWindow = new VersaPopupWindow(vPop, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The bubble does not take focus and is not set to close on outside touches, so it
            // stays until hide dismisses it.
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setAnimationStyle(R.style.FadePopupAnim);
        }

        Rect rect = new Rect();
        targetView.getGlobalVisibleRect(rect);
        ViewGroup vPop = (ViewGroup) popupWindow.getContentView();
        // UNSPECIFIED specs measure the content at its natural size before it is laid out, which
        // gives the width used for x below.
        vPop.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // The bubble's right edge lands 15dp right of the target's centre and its top 10dp above
        // the target's bottom. For example, with centerX 500, a 200px width and 15dp = 45px, x =
        // 500 - (200 - 45) = 345, so the right edge is at 545.
        int x = rect.centerX() - (vPop.getMeasuredWidth() - DisplayUtil.dip2px(activity, 15));
        int y = rect.bottom - DisplayUtil.dip2px(activity, 10);
        try {
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT, x, y);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set after showing and replaced on every open, so the latest listener wins; with a null
        // listener the tap is only tracked.
        vPop.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (onProClickListener != null) {
                    onProClickListener.onProClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public interface OnProClickListener {
        void onProClick();
    }

}
