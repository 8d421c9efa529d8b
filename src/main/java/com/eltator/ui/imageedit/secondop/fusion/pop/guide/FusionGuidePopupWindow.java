/*
 * Guide overlay made of a dimmed FusionShadowBg with a hole at holeRect, a hint image, an arrow
 * under the hole, a close button and a clickable area over the hole. The constructor runs the init
 * steps in order. Subclasses change the hint through getHintImageId or initHintView, which run
 * inside the super constructor, before any subclass field is set. Close and hole clicks each run
 * their optional listener and then dismiss.
 */
package com.eltator.ui.imageedit.secondop.fusion.pop.guide;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.eltator.R;
import com.eltator.ui.imageedit.secondop.fusion.widget.FusionShadowBg;
import com.eltator.ui.widget.VersaPopupWindow;
import com.eltator.util.ComboKiller;
import com.eltator.util.DisplayUtil;

public class FusionGuidePopupWindow extends VersaPopupWindow {
    public View mContentView;
    public Context mContext;

    private OnCloseClickListener mCloseClickListener;
    private OnHoleClickListener mHoleClickListener;

    public FusionGuidePopupWindow(Context context, int popupWidth, int popupHeight, final RectF holeRect) {
        super(context, null, R.style.Transparent_Pop);
        this.mContext = context;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        mContentView = layoutInflater.inflate(R.layout.popup_fusion_guide, null);
        setContentView(mContentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Height comes from the helper as the anchor height plus the indicator height.
        setHeight(popupHeight);
        setAnimationStyle(R.style.FusionGuidePopupAnim);

        initBg(holeRect);
        initHintView();
        initArrow(holeRect);
        initClose();
        initHoleView(popupWidth, holeRect);
    }

    public void initArrow(final RectF holeRect) {
        ImageView arrow = mContentView.findViewById(R.id.ivArrow);
        // Measured unbounded because the view is not laid out yet and its width is needed for the
        // margin.
        arrow.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = (int) (holeRect.bottom + DisplayUtil.dip2px(mContext, 5));
        // Shifts the arrow left by five sixths of its width so that point lines up with the hole
        // centre; for example, width 60 and centre 200 give leftMargin 150.
        layoutParams.leftMargin = (int) (holeRect.centerX() - arrow.getMeasuredWidth() * 5 / 6);
        arrow.setLayoutParams(layoutParams);
    }

    public void initBg(final RectF holeRect) {
        FusionShadowBg bg = mContentView.findViewById(R.id.bg);
        // Semi-transparent black fill drawn around the hole.
        bg.setBgColor(Color.parseColor("#c7000000"));
        bg.setHoleRect(holeRect);
    }

    public void initClose() {
        View vClose = mContentView.findViewById(R.id.flClose);
        ComboKiller.bindClickListener(vClose, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners are read when the click happens, so they may be set after construction
                // or left null.
                if (mCloseClickListener != null) {
                    mCloseClickListener.onCloseClick();
                }
                dismiss();
            }
        });
    }

    public void initHintView() {
        ImageView ivHint = mContentView.findViewById(R.id.ivHint);
        ivHint.setImageResource(getHintImageId());
    }

    public int getHintImageId() {
        return R.drawable.icon_fusion_hint_2;
    }

    public void initHoleView(int popupWidth, final RectF holeRect) {
        View hole = mContentView.findViewById(R.id.flHole);
        ViewGroup.LayoutParams layoutParams = hole.getLayoutParams();
        // Width is the popup width minus the hole's left edge, and height reaches the hole bottom;
        // for example, popupWidth 1080, left 900 and bottom 300 give 180x300.
        layoutParams.width = (int) (popupWidth - holeRect.left);
        layoutParams.height = (int) (holeRect.bottom);
        hole.setLayoutParams(layoutParams);
        ComboKiller.bindClickListener(hole, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHoleClickListener != null) {
                    mHoleClickListener.onHoleClick();
                }
                dismiss();
            }
        });
    }

    public void setOnCloseClickListener(OnCloseClickListener listener) {
        this.mCloseClickListener = listener;
    }

    public void setOnHoleClickListener(OnHoleClickListener listener) {
        this.mHoleClickListener = listener;
    }

    public void show(View anchor) {
        // Full-width window placed at the bottom of the anchor's window.
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public interface OnCloseClickListener {
        void onCloseClick();
    }

    public interface OnHoleClickListener {
        void onHoleClick();
    }
}
