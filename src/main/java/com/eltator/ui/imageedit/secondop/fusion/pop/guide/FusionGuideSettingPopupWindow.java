/*
 * Settings variant of the guide overlay: uses another hint image and gives the hint a 5dp right
 * margin.
 */
package com.eltator.ui.imageedit.secondop.fusion.pop.guide;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;

import com.eltator.R;
import com.eltator.util.DisplayUtil;

public class FusionGuideSettingPopupWindow extends FusionGuidePopupWindow {
    public FusionGuideSettingPopupWindow(Context context, int popupWidth, int popupHeight, RectF holeRect) {
        super(context, popupWidth, popupHeight, holeRect);
    }

    @Override
    public int getHintImageId() {
        return R.drawable.icon_fusion_hint_3;
    }

    @Override
    public void initHintView() {
        // Runs inside the super constructor's init sequence after the image is set; it casts the
        // hint's layout params to FrameLayout params.
        super.initHintView();
        View vHint = mContentView.findViewById(R.id.ivHint);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) vHint.getLayoutParams();
        layoutParams.rightMargin = DisplayUtil.dip2px(mContext, 5);
        vHint.setLayoutParams(layoutParams);
    }
}
