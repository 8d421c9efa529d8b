/*
 * Builds a wrap-content guide popup whose image and close behaviour depend on a guide step given
 * at construction, and reports the close back to the FreeGuideManerger singleton. The step is
 * fixed per instance, so the manager keeps one instance for the finish tip and one for the publish
 * tip.
 */
package com.eltator.ui.guide.freeguide;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.ui.widget.VersaPopupWindow;
import com.eltator.util.ComboKiller;

public class CommonGuidePopupWindow extends VersaPopupWindow {
    private Activity mActivity;
    private ImageView guideView;
    private SharedPrefUtil sharedPrefUtil;
    private int step;

    public CommonGuidePopupWindow(@NonNull Activity activity, int step) {
        super();
        // Must be set before init, because init reads step to pick the image and the close action.
        this.step = step;
        init(activity);

    }

    public void init(@NonNull final Activity context) {
        mActivity = context;
        sharedPrefUtil = SharedPrefUtil.getInstance(context);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_free_guide_common, null);
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        guideView = view.findViewById(R.id.content_view);
        // Only steps 5 and 6 swap in an image; any other step leaves whatever the inflated layout
        // shows.
        switch (step) {
            case FreeGuideConstants.HOT_STEP5_CLICK_FINISH:
                guideView.setImageDrawable(context.getResources().getDrawable(R.drawable.free_guide_finish));
                break;
            case FreeGuideConstants.HOT_STEP6_CLICK_PUBLISH:
                guideView.setImageDrawable(context.getResources().getDrawable(R.drawable.free_guide_save));
                break;
        }
        ComboKiller.bindClickListener(view.findViewById(R.id.close), new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Each manager call checks its own current step and does nothing on a mismatch, so
                // closing the tip only advances the guide when the stored step matches.
                switch (step) {
                    case FreeGuideConstants.HOT_STEP5_CLICK_FINISH:
                         FreeGuideManerger.getInstance().onSaveClick(context);
                        break;
                    case FreeGuideConstants.HOT_STEP6_CLICK_PUBLISH:
                        FreeGuideManerger.getInstance().onPublishClick(context);
                }

                FreeGuideManerger.getInstance().onRecommendSelect(context);
                CommonGuidePopupWindow.this.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


    }

}
