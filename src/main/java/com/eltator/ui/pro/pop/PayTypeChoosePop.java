/*
 * Shows a bottom popup with two payment rows and a cancel row, and reports the choice to an
 * OnChooseListener as one of the three string constants. Each payment row calls the listener first
 * and then dismisses. Cancel dismisses first and then calls the listener. With no listener, a
 * payment tap does nothing but get tracked and the popup stays open, while cancel still closes it.
 * Every tap path ends by passing the view to SensorsDataAutoTrackHelper.trackViewOnClick.
 */
package com.eltator.ui.pro.pop;

import android.content.Context;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.view.BottomPushPopupWindow;

public class PayTypeChoosePop extends BottomPushPopupWindow<Void> {

    /**
     * These are the values passed to OnChooseListener.choose, so callers compare the argument
     * against them to tell which row was tapped.
     */
    public static final String TYPE_WECHAT_PAY = "TYPE_WECHAT_PAY";
    public static final String TYPE_ALI_PAY = "TYPE_ALI_PAY";
    public static final String CANCEL_PAY = "CANCEL_PAY";

    private OnChooseListener onChooseListener;

    public static PayTypeChoosePop create(Context context, OnChooseListener onChooseListener) {
        return new PayTypeChoosePop(context, onChooseListener);
    }

    public PayTypeChoosePop(Context mContext, OnChooseListener onChooseListener) {
        // null is the only value a Void type argument can take, and generateCustomView ignores its
        // argument.
        super(mContext, null);
        this.onChooseListener = onChooseListener;
    }

    @Override
    public View generateCustomView(Void data) {
        View view = View.inflate(context, R.layout.layout_pay_type_choose, null);
        view.findViewById(R.id.ll_wechat_pay).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // With no listener the tap is only tracked: dismiss is skipped, so the popup stays
                // on screen.
                if (onChooseListener == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                onChooseListener.choose(TYPE_WECHAT_PAY);
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        view.findViewById(R.id.ll_ali_pay).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (onChooseListener == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                onChooseListener.choose(TYPE_ALI_PAY);
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Cancel closes the popup even without a listener, then reports CANCEL_PAY, in the
                // reverse order of the payment rows.
                dismiss();
                if (onChooseListener != null) {
                    onChooseListener.choose(CANCEL_PAY);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;
    }

    /**
     * Receives TYPE_WECHAT_PAY, TYPE_ALI_PAY or CANCEL_PAY.
     */
    public interface OnChooseListener {
        void choose(String type);
    }
}
