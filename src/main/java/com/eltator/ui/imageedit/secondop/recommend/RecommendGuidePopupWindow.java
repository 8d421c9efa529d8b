/*
 * Popup for the free-guide recommend step. It is a full-width window placed just above a reference
 * view, and its inner guide view is slid horizontally to point at a given x. init inflates the
 * layout, measures the guide view once to get its size, and wires the eye layout click to
 * FreeGuideManerger.onRecommendSelect followed by dismiss. show places the window only if it is
 * not already showing, and changeLocal only slides the guide when the popup is up.
 */
package com.eltator.ui.imageedit.secondop.recommend;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.ui.guide.freeguide.FreeGuideManerger;
import com.eltator.ui.widget.VersaPopupWindow;
import com.eltator.util.ComboKiller;

public class RecommendGuidePopupWindow extends VersaPopupWindow {


    private Activity mActivity;
    private View guideView;
    /**
     * Measured guide size, taken once in init. The width sets the horizontal offset and the height
     * sets the vertical one.
     */
    private int mWidth;
    private int mHeight;

    private SharedPrefUtil sharedPrefUtil;

    public RecommendGuidePopupWindow(@NonNull Activity context) {
        init(context);
    }


    public void init(@NonNull Activity context) {
        mActivity = context;
        sharedPrefUtil = SharedPrefUtil.getInstance(context);

        View contentView = LayoutInflater.from(context).inflate(R.layout.view_free_guide_recommend_step, null);
        setContentView(contentView);

        guideView = contentView.findViewById(R.id.click_reconmend_view);
        // The guide view is measured unconstrained before showing, so its size is known for the
        // offsets below. The popup spans the window, so the shifted guide stays inside it.
        guideView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mHeight = guideView.getMeasuredHeight();
        mWidth = guideView.getMeasuredWidth();


        ComboKiller.bindClickListener(contentView.findViewById(R.id.eye_layout), new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                FreeGuideManerger.getInstance().onRecommendSelect(context);
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Opens the popup on the first call. Later calls only move the guide horizontally and keep the
     * window's vertical position.
     */
    public void changeLocal(float offsetX, View view) {
        if (!isShowing()) {
            show(offsetX, view);
        } else {
            // Puts the point 30% in from the guide's left edge at offsetX. With width 200 and
            // offsetX 500, x becomes 440.
            guideView.setX(offsetX - mWidth * 0.3f);
        }

    }

    public void hide() {
        try {
            // An IllegalArgumentException from dismiss is caught and logged, so hide can be called
            // without checking window state.
            dismiss();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void show(float offsetX, View referenceView) {
        View decorView = mActivity.getWindow().getDecorView();
        int[] location = new int[2];
        referenceView.getLocationInWindow(location);

        int referenceY;
        // The window top sits 1.2 guide heights above the reference view's top. A reference at y
        // 1000 with mHeight 150 gives 820.
        referenceY = location[1] - (int) (mHeight * 1.2f);

        try {
            if (!isShowing()) {
                // referenceY is computed on every call but only used when the window is first
                // shown.
                showAtLocation(decorView, Gravity.TOP | Gravity.LEFT,
                        0, referenceY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The horizontal position is applied whether or not the window was just shown.
        guideView.setX(offsetX - mWidth * 0.3f);
    }
}
