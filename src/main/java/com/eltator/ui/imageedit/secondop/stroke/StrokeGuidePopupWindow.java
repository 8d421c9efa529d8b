/*
 * A full-width guide popup placed above an anchor view. init inflates the layout, measures the
 * inner tip view once and wires a button that dismisses the popup. show positions the popup from
 * the anchor's window location and shifts the tip horizontally by a passed-in left coordinate.
 * hide and changeLocal only hide or move that inner view.
 */
package com.eltator.ui.imageedit.secondop.stroke;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.eltator.R;
import com.eltator.ui.widget.VersaPopupWindow;
import com.eltator.util.ComboKiller;

public class StrokeGuidePopupWindow extends VersaPopupWindow {
    private Activity mActivity;

    private SharedPrefUtil sharedPrefUtil;


    private int mHeight;
    private int mWidth;


    private View strokeView;

    public StrokeGuidePopupWindow(@NonNull Activity activity) {
        super();
        init(activity);
    }

    public void changeLocal(float DraggablePasterViewLeft) {

        // Offsets the tip left by 30% of its measured width. For example, a 200px-wide tip with a
        // left of 500 lands at x=440.
        strokeView.setX(DraggablePasterViewLeft - mWidth * 0.3f);
        strokeView.setVisibility(View.VISIBLE);

    }

    public void hide() {
        strokeView.setVisibility(View.GONE);
    }

    public void init(@NonNull Activity activity) {
        mActivity = activity;


        sharedPrefUtil = SharedPrefUtil.getInstance(activity);

        @SuppressLint("InflateParams") View view = LayoutInflater.from(activity).inflate(R.layout.view_tip_stroke_step, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        strokeView = view.findViewById(R.id.stroke_view);
        // Measuring with UNSPECIFIED gives the tip's natural size before it is attached, and show
        // and changeLocal use that size for placement.
        strokeView.measure(MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED));
        mHeight = strokeView.getMeasuredHeight();
        mWidth = strokeView.getMeasuredWidth();
        ComboKiller.bindClickListener(view.findViewById(R.id.iv_gotit), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }



    public void show(float DraggablePasterViewLeft, View anchor) {
        View rootView = mActivity.getWindow().getDecorView();
        int[] anchorViewXy = new int[2];
        anchor.getLocationInWindow(anchorViewXy);
        // Raises the popup above the anchor by 1.2 times the tip height. For example, an anchor
        // top of 800 and a height of 100 give y=680.
        int ypx = anchorViewXy[1] - (int) (mHeight * 1.2f);
        changeLocal(DraggablePasterViewLeft);


        // Any exception from showing the popup is caught and printed, so the caller carries on
        // without it.
        try {
            showAtLocation(rootView, Gravity.TOP | Gravity.LEFT, anchorViewXy[0], ypx);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

}
