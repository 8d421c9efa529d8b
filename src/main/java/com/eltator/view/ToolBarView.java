/*
 * Builds a toolbar from view_tool_bar using XML attributes. The constructor copies the title and
 * two images from ToolBarViewStyle into fields. initViews then inflates the layout, applies those
 * values and adds it to this frame. Without a left image, the left view finishes the host Activity
 * on click. Double taps on the bar go to whichever listener is stored at that moment.
 */
package com.eltator.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.base.activity.manager.immersion.ImmersionManager;
import com.eltator.ui.home.TopbarTouchListener;

/**
 * 自定义工具栏
 */
public class ToolBarView extends FrameLayout {

    private TextView tv_title;
    private ImageView iv_right, iv_left;
    private Context context;
    private Drawable drawableLeft, drawableRight;
    private String title;
    private TopbarTouchListener.OnDoubleTapListener onDoubleTapListener;
    private View mStatus;

    /**
     * initData must run before initViews, because initViews reads the title and drawables that
     * initData fills in.
     */
    public ToolBarView(Context context1, AttributeSet attrs) {
        super(context1, attrs);
        this.context = context1;
        initData(attrs);
        initViews();
    }

    private void initData(AttributeSet attrs) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ToolBarViewStyle);
        // styleable indices: 0 = left image, 1 = right image, 2 = title
        this.title = typedArray.getString(2);
        this.drawableRight = typedArray.getDrawable(1);
        this.drawableLeft = typedArray.getDrawable(0);
        typedArray.recycle();
    }

    public void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the layout's root layout_* attributes are dropped; addView
        // below then gives it FrameLayout's default params.
        View toolBar = inflater.inflate(R.layout.view_tool_bar, null, false);
        tv_title = (TextView) toolBar.findViewById(R.id.tv_title);
        iv_right = (ImageView) toolBar.findViewById(R.id.iv_right);
        iv_left = (ImageView) toolBar.findViewById(R.id.iv_left);
        mStatus = toolBar.findViewById(R.id.toolbar_status);
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }

        if (drawableRight != null) {
            iv_right.setImageDrawable(drawableRight);
        }
        // A custom left image makes the view visible but adds no click handler. Only the no-image
        // case gets the back behaviour, and its visibility stays as the layout sets it.
        if (drawableLeft != null) {
            iv_left.setVisibility(VISIBLE);
            iv_left.setImageDrawable(drawableLeft);
        } else {
            iv_left.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Finishing needs an Activity context; with any other context the click only
                    // reaches the tracking call.
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        addView(toolBar);
        // The anonymous listener reads the onDoubleTapListener field on each double tap, so
        // setOnDoubleTapListener works at any time after construction. While the field is null,
        // taps are ignored.
        setOnTouchListener(new TopbarTouchListener(getContext(), new TopbarTouchListener.OnDoubleTapListener() {
            @Override
            public void onDoubleTap() {
                if (onDoubleTapListener != null) {
                    onDoubleTapListener.onDoubleTap();
                }
            }
        }));
        ImmersionManager.statusBar(mStatus);
    }

    public void setOnDoubleTapListener(TopbarTouchListener.OnDoubleTapListener onDoubleTapListener) {
        this.onDoubleTapListener = onDoubleTapListener;
    }

    public void setRightImage(int resId) {
        iv_right.setImageResource(resId);
    }

    public void setRightImageListener(OnClickListener listener) {
        iv_right.setClickable(true);
        iv_right.setOnClickListener(listener);
    }

    public void setRightImageMargin(int margin) {
        // The cast requires iv_right's parent in view_tool_bar to be a RelativeLayout; any other
        // parent throws ClassCastException. Left, top and bottom margins are reset to 0.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_right.getLayoutParams();
        layoutParams.setMargins(0, 0, margin, 0);
        iv_right.setLayoutParams(layoutParams);
    }

    public void setShowBack(boolean show) {
        iv_left.setVisibility(show ? VISIBLE : GONE);
    }

    public void setStatusHeight(int hei) {
        // The status view's parent must likewise be a LinearLayout, or the cast fails.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mStatus.getLayoutParams();
        layoutParams.height = hei;
        mStatus.setLayoutParams(layoutParams);
    }

    public void setTitle(CharSequence charSequence) {
        tv_title.setText(charSequence);
    }

}
