/*
 * Popup pointing the user at a person to tap; closing it counts as that tap and advances the guide
 * from step 1 to step 2 through FreeGuideManerger.
 */
package com.eltator.ui.guide.freeguide;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.ui.widget.VersaPopupWindow;

public class GuideClickPeoplePopupWindow extends VersaPopupWindow implements View.OnClickListener{
    private View rootView;
    private Context context;
    private View closeView;
    private int width;

    public GuideClickPeoplePopupWindow(Context context) {
        super(context);
        this.context = context;
        this.rootView = LayoutInflater.from(context)
                        .inflate(R.layout.pop_guide_click_people, null);
        setContentView(this.rootView);
        this.closeView = this.rootView.findViewById(R.id.close);
        // Measured with unspecified specs so width holds the content's natural width before
        // showing; show uses it to center the popup, e.g. width 200 at x 500 puts the left edge at
        // 400 and the top at y + 20.
        this.rootView.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        this.closeView.setOnClickListener(this);
        this.width = this.rootView.getMeasuredWidth();
        setWidth(-2);
        setHeight(-2);


        setAnimationStyle(R.style.FusionGuidePopupAnim);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {

        if (view.getId() == R.id.close) {
            hide();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Also reached from the close button; onPeopleClicked ignores the call unless the step is 1,
     * but the popup is dismissed either way.
     */
    public void hide() {
        FreeGuideManerger.getInstance().onPeopleClicked(context);
        dismiss();
    }

    // Centers the popup horizontally on x and places it just below y
    public void show(View parent, int x, int y) {
        showAtLocation(parent, 51, x - this.width / 2, y + 20);
    }
}
