/*
 * A title bar built from the head_view layout. The constructor reads the title and two icons from
 * XML, then inflates the layout, fills it in and adds it as a child. The left icon either shows
 * the XML drawable or, when none is given, finishes the hosting Activity when tapped. Touches on
 * the bar go to a TopbarTouchListener, whose double tap is passed on to a listener that can be set
 * later. The setters act on the inflated views, so they rely on the constructor having run.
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
import android.widget.TextView;

import com.eltator.R;
import com.eltator.base.activity.manager.immersion.ImmersionManager;
import com.eltator.ui.home.TopbarTouchListener;

public class HeadView extends FrameLayout {

    /**
     * 上下文
     */
    private Context context;

    /****************************************** 控件 *************************************************/

    private LinearLayout ll_content;

    private ImageView iv_right, iv_left;
    private TextView tv_title;
    private View mStatus;

    private TopbarTouchListener.OnDoubleTapListener onDoubleTapListener;

    /***************************************** 数据部分 ***********************************************/

    private String title;
    private Drawable drawableRight;
    private Drawable drawableLeft;

    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initData(attrs);
        initViews();
    }

    private void initData(AttributeSet attrs) {
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.ToolBarViewStyle);
        // Indices 2, 1 and 0 of the ToolBarViewStyle styleable; any of them may be missing, which
        // gives null.
        title = mTypedArray.getString(2);
        drawableRight = mTypedArray.getDrawable(1);
        drawableLeft = mTypedArray.getDrawable(0);
        mTypedArray.recycle();
    }

    public void initViews() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.head_view, null, false);

        tv_title = contentView.findViewById(R.id.tv_title);
        iv_right = contentView.findViewById(R.id.iv_right);
        iv_left = contentView.findViewById(R.id.iv_left);
        ll_content = contentView.findViewById(R.id.ll_content);
        mStatus = contentView.findViewById(R.id.toolbar_status);

        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }

        if (drawableRight != null) {
            iv_right.setImageDrawable(drawableRight);
        }
        if (drawableLeft != null) {
            // With an XML drawable the left icon gets no click handler here.
            iv_left.setVisibility(View.VISIBLE);
            iv_left.setImageDrawable(drawableLeft);
        } else {
            iv_left.setOnClickListener(v -> {
                // A context that is not itself an Activity, such as a wrapper around one, makes
                // the tap do nothing.
                if(context instanceof Activity) {
                    Activity activity=(Activity)context;
                    activity.finish();
                    activity.overridePendingTransition(0, R.anim.slide_right_out);
                }
            });
        }

        addView(contentView);

        setOnTouchListener(new TopbarTouchListener(getContext(), new TopbarTouchListener.OnDoubleTapListener() {
            @Override
            public void onDoubleTap() {
                // The field is read at tap time, so a listener set after construction is still
                // used, and a null listener skips the call.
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

    public void setTitle(CharSequence title) {
        tv_title.setText(title);
    }

    public void setRightImage(int resId) {
        iv_right.setImageResource(resId);
    }

    public void setRightImageListener(View.OnClickListener rightlisner) {
        iv_right.setClickable(true);
        iv_right.setOnClickListener(rightlisner);
    }

    public void setShowContent(boolean showContent) {
        ll_content.setVisibility(showContent ? View.VISIBLE : View.GONE);
    }

    public void setStatusHeight(int height) {
        // The cast requires the status view's parent in head_view to be a LinearLayout; any other
        // parent type throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mStatus.getLayoutParams();
        layoutParams.height=height;
        mStatus.setLayoutParams(layoutParams);
    }
}
