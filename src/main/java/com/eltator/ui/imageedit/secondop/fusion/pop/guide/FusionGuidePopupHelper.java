/*
 * Builds and shows a guide overlay whose size follows an anchor view and whose see-through hole
 * frames a target view. show measures the anchor if it has no size yet, then computes the hole
 * from the target's position and a padding on each side. It builds a plain window or the settings
 * variant according to mType. The last window is kept so dimissAcc can close it without firing its
 * dismiss listener.
 */
package com.eltator.ui.imageedit.secondop.fusion.pop.guide;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;

import com.eltator.R;

public class FusionGuidePopupHelper {

    private Context mContext;
    private FusionGuidePopupWindow mPopupWindow;
    private int mType;
    public static final int TYPE_NORMAL_GUIDE = 0;
    public static final int TYPE_SETTING_GUIDE = 1;

    public FusionGuidePopupHelper(Context context) {
        this(context, TYPE_NORMAL_GUIDE);
    }

    public FusionGuidePopupHelper(Context context, int type) {
        this.mContext = context;
        this.mType = type;
    }

    /**
     * Clears the dismiss listener first, so this programmatic close does not run the listener's
     * code.
     */
    public void dimissAcc() {
        if(mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.setOnDismissListener(null);
            mPopupWindow.dismiss();
        }
    }

    private FusionGuidePopupWindow createPopupWindowByType(int popupWidth, int popupHeight, RectF holeRect) {
        if (mType == TYPE_SETTING_GUIDE) {
            return new FusionGuideSettingPopupWindow(mContext, popupWidth, popupHeight, holeRect);
        }
        return new FusionGuidePopupWindow(mContext, popupWidth, popupHeight, holeRect);
    }

    public FusionGuidePopupWindow show(View anchorView, View targetView) {
        int[] popLocation = new int[2];
        anchorView.getLocationInWindow(popLocation);
        int[] targetLocation = new int[2];
        targetView.getLocationInWindow(targetLocation);

        // An anchor that is not yet laid out is measured unbounded, so its width and height can be
        // used.
        if(anchorView.getMeasuredWidth() <= 0 || anchorView.getMeasuredHeight() <= 0) {
            anchorView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }

        int popupWidth = anchorView.getMeasuredWidth();
        // Height is the anchor height plus the indicator height dimension.
        int popupHeight = (int) (anchorView.getMeasuredHeight() + mContext.getResources().getDimension(R.dimen.new_first_indicator_height));

        RectF holeRect = new RectF();
        float padding = mContext.getResources().getDimension(R.dimen.sw_fusion_guide_pad);
        // The top is relative to the anchor, plus padding, a menu top margin and another half
        // padding; for example, a target 100px below the anchor with padding 10 and margin 20
        // gives 100+10+20+5=135.
        holeRect.top = targetLocation[1] - popLocation[1] + padding + mContext.getResources().getDimension(R.dimen.first_level_menu_margin_top) + padding / 2f;
        // The horizontal edges use the target's window x directly, not relative to the anchor; for
        // example, x 50, width 40 and padding 10 give right 100 and left 100-20-40=40.
        holeRect.right = targetLocation[0] + targetView.getMeasuredWidth() + padding;
        holeRect.left = holeRect.right - 2 * padding - targetView.getMeasuredWidth();
        // The height is the target height plus one padding above and one below.
        holeRect.bottom = holeRect.top + 2 * padding + targetView.getMeasuredHeight();

        mPopupWindow = createPopupWindowByType(popupWidth, popupHeight, holeRect);
        mPopupWindow.show(anchorView);
        return mPopupWindow;
    }
}
