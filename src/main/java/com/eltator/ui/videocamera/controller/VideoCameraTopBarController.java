/*
 * Controls the camera top bar: close, flip and beauty icons plus a beauty-level panel, all looked
 * up from the activity at construction. init tints the icons white and binds their clicks. Flip
 * and close call the activity and report a statistic event, while the beauty icon reports an event
 * and then toggles the panel. A level picked in the panel goes to the activity and swaps the
 * beauty icon to match.
 */
package com.eltator.ui.videocamera.controller;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.statistics.StatisticWrapper;
import com.eltator.ui.videocamera.VideoCameraActivity;
import com.eltator.ui.videocamera.core.BeautyLevel;
import com.eltator.ui.videocamera.widget.BeautyViewGroup;

import java.util.HashMap;
import java.util.Map;

public class VideoCameraTopBarController
{
    private VideoCameraActivity mActivity;

    private View rlTop;
    private ImageView ivClose;

    private ImageView ivBeauty;
    private BeautyViewGroup vgBeauty;


    private ImageView ivFlip;

    /**
     * All views come from the activity's layout, so each id must exist there or the later init
     * calls fail on null.
     */
    public VideoCameraTopBarController(VideoCameraActivity activity)
    {
        this.mActivity = activity;

        vgBeauty = mActivity.findViewById(R.id.llBeauty);
        ivBeauty = mActivity.findViewById(R.id.ivBeauty);
        ivClose = mActivity.findViewById(R.id.ivClose);
        ivFlip = mActivity.findViewById(R.id.ivFlip);

        rlTop = mActivity.findViewById(R.id.rlTop);
    }



    public void init()
    {
        ivFlip.setOnClickListener(v -> onFlipClick(v));
        ivFlip.setColorFilter(Color.WHITE);

        ivClose.setOnClickListener(v -> onCloseClick(v));
        ivClose.setColorFilter(Color.WHITE);

        ivBeauty.setOnClickListener(v -> onBeautyClick(v));
        ivBeauty.setColorFilter(Color.WHITE);

        // The listener is bound before setDefaultBeautyLevel, so any callback that call fires
        // reaches onBeautyLevelChanged.
        vgBeauty.setOnBeautyClickListener(beautyLevel -> onBeautyLevelChanged(beautyLevel));
        vgBeauty.setDefaultBeautyLevel();
    }

    @SensorsDataInstrumented
    private void onFlipClick(View view)
    {
        mActivity.switchCamera();

        Map<String, Object> params = new HashMap<>();
        params.put("cameraCode", "flip");
        StatisticWrapper.report(mActivity, "Camera_Menu_Btnclick", params);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onCloseClick(View view)
    {
        // Reported before finish is called, so the statistic goes out ahead of the activity
        // closing.
        StatisticWrapper.report(mActivity, "Camera_Cancel_Btnclick");
        mActivity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onBeautyClick(View view)
    {
        Map<String, Object> map = new HashMap<>();
        map.put("cameraCode","beauty");
        // Read before toggleBeauty runs, so it reflects the panel at click time: "off" when
        // visible, "on" otherwise.
        map.put("operate", vgBeauty.getVisibility() == View.VISIBLE?"off":"on");
        StatisticWrapper.report(mActivity, "Camera_Menu_Btnclick", map);

        vgBeauty.toggleBeauty();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The activity receives the level first and the icon then follows; for example, 3 shows
     * icon_camera_i_three, and a value outside 0 to 5 leaves the icon unchanged.
     */
    private void onBeautyLevelChanged(int beautyLevel)
    {
        mActivity.setBeautyLevel(beautyLevel);

        switch (beautyLevel)
        {
            case BeautyLevel.BEAUTY_NONE:
                ivBeauty.setImageResource(R.drawable.icon_camera_i_zero);
                break;
            case BeautyLevel.BEAUTY_ONE:
                ivBeauty.setImageResource(R.drawable.icon_camera_i_one);
                break;
            case BeautyLevel.BEAUTY_TWO:
                ivBeauty.setImageResource(R.drawable.icon_camera_i_two);
                break;
            case BeautyLevel.BEAUTY_THREE:
                ivBeauty.setImageResource(R.drawable.icon_camera_i_three);
                break;
            case BeautyLevel.BEAUTY_FOUR:
                ivBeauty.setImageResource(R.drawable.icon_camera_i_four);
                break;
            case BeautyLevel.BEAUTY_FIVE:
                ivBeauty.setImageResource(R.drawable.icon_camera_i_five);
                break;
        }
    }

    public void onResume()
    {

    }

    /**
     * Closes the beauty panel on request from outside the bar.
     */
    public void hidePopup()
    {
        vgBeauty.hideBeauty();
    }
}
