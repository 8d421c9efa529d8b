/*
 * Shows six selectable level icons in a vertical layout and reports the chosen level, from 0 to 5,
 * to a single listener. Clicks and the default selection both go through setBeautyLevel. That
 * method moves a highlight tint from the previously selected icon to the new one and then notifies
 * the listener, so only one icon is tinted at a time. Visibility helpers let callers hide, show or
 * toggle the panel.
 */
package com.eltator.ui.videocamera.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;

public class BeautyViewGroup extends LinearLayout implements View.OnClickListener {
    private ImageView ivZero, ivOne, ivTwo, ivThree, ivFour, ivFive;
    /**
     * The currently highlighted icon, which is null until the first selection; this is why its
     * tint is cleared only when it is set.
     */
    private ImageView ivCurrent;
    private OnBeautyClickListener mBeautyClickListener;

    public BeautyViewGroup(Context context) {
        super(context);
        init();
    }

    public BeautyViewGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BeautyViewGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_video_camera_beauty, this, true);
        ivZero = findViewById(R.id.ivBeautyZero);
        ivZero.setOnClickListener(this);

        ivOne = findViewById(R.id.ivBeautyOne);
        ivOne.setOnClickListener(this);

        ivTwo = findViewById(R.id.ivBeautyTwo);
        ivTwo.setOnClickListener(this);

        ivThree = findViewById(R.id.ivBeautyThree);
        ivThree.setOnClickListener(this);

        ivFour = findViewById(R.id.ivBeautyFour);
        ivFour.setOnClickListener(this);

        ivFive = findViewById(R.id.ivBeautyFive);
        ivFive.setOnClickListener(this);

        // Touches that no child handles end up here and are consumed, so taps on the panel's empty
        // area don't fall through to views behind it.
        setOnTouchListener((v, event) -> true);
    }

    private void setBeautyLevel(ImageView ivBeauty, int level) {
        if (ivCurrent != null) {
            ivCurrent.setColorFilter(null);
        }
        ivCurrent = ivBeauty;
        ivCurrent.setColorFilter(Color.parseColor("#ff3366"));
        if (mBeautyClickListener != null) {
            mBeautyClickListener.onBeautyClick(level);
        }
    }

    /**
     * Selects the third icon as level 2 and, like a click, calls the listener if one is set.
     */
    public void setDefaultBeautyLevel() {
        setBeautyLevel(ivTwo, 2);
    }


    /**
     * Only one listener is held: a new call replaces the old one, and passing null stops
     * notifications.
     */
    public void setOnBeautyClickListener(OnBeautyClickListener listener) {
        mBeautyClickListener = listener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Levels follow the icon order from 0 to 5. An unknown id changes nothing but is still
        // passed to the tracking call below.
        switch (v.getId()) {
            case R.id.ivBeautyZero:
                setBeautyLevel((ImageView) v, 0);
                break;
            case R.id.ivBeautyOne:
                setBeautyLevel((ImageView) v, 1);
                break;
            case R.id.ivBeautyTwo:
                setBeautyLevel((ImageView) v, 2);
                break;
            case R.id.ivBeautyThree:
                setBeautyLevel((ImageView) v, 3);
                break;
            case R.id.ivBeautyFour:
                setBeautyLevel((ImageView) v, 4);
                break;
            case R.id.ivBeautyFive:
                setBeautyLevel((ImageView) v, 5);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void hideBeauty() {
        setVisibility(GONE);
    }

    public void showBeauty() {
        setVisibility(VISIBLE);
    }

    public void toggleBeauty() {
        // Any state other than VISIBLE, including INVISIBLE, makes this call show the panel.
        if (getVisibility() == VISIBLE) {
            hideBeauty();
        } else {
            showBeauty();
        }
    }

    public interface OnBeautyClickListener {
        void onBeautyClick(int level);
    }
}
