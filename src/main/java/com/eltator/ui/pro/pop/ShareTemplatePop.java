/*
 * Shows a bottom popup that previews a bitmap and a template image loaded from a URI, cross-fading
 * between them. It also has buttons to share the template, share the image, or cancel. The
 * constructor stores the bitmap, URI and listener, then sizes and fills the preview views through
 * initImage. The share buttons report true for the template and false for the image, then dismiss.
 * Cancel only dismisses. Every click handler reads onChooseListener when tapped, not when it is
 * built, so the handlers see the value the constructor assigns.
 */
package com.eltator.ui.pro.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.view.BottomPushPopupWindow;

public class ShareTemplatePop extends BottomPushPopupWindow<Void> {

    private String uriString;
    private Bitmap bitmap;
    private OnChooseListener onChooseListener;

    public static ShareTemplatePop create(Context context, String uriString, Bitmap bitmap, OnChooseListener onChooseListener) {
        return new ShareTemplatePop(context, uriString, bitmap, onChooseListener);
    }

    /**
     * initImage runs only after bitmap and uriString are assigned, because its posted task reads
     * them.
     */
    public ShareTemplatePop(Context mContext, String uriString, Bitmap bitmap, OnChooseListener onChooseListener) {
        super(mContext, null);
        this.uriString = uriString;
        this.bitmap = bitmap;
        this.onChooseListener = onChooseListener;

        final View view = getContentView();
        initImage(view);

    }

    private void initImage(View view) {
        final ImageView ivImage = view.findViewById(R.id.iv_image);
        final ImageView ivTemplate = view.findViewById(R.id.iv_template);
        final ImageView ivTemplateImage = view.findViewById(R.id.iv_template_image);
        final ViewGroup.LayoutParams imageLayoutParams = ivImage.getLayoutParams();
        final ViewGroup.LayoutParams templateLayoutParams = ivTemplate.getLayoutParams();
        final ViewGroup.LayoutParams templateImageLayoutParams = ivTemplateImage.getLayoutParams();
        // Posting defers the work until ivImage has been measured. Run directly, getMeasuredWidth
        // would be 0 and every computed height would be 0.
        ivImage.post(new Runnable() {
            @Override
            public void run() {
                int measuredWidth = ivImage.getMeasuredWidth();
                // All three views get the bitmap's aspect ratio at the measured width. For
                // example, a 1080x1920 bitmap gives percent 1.7777, so a 600px-wide view gets h =
                // (int)(600 * 1.7777) = 1066.
                float percent = bitmap.getHeight() / (float) bitmap.getWidth();
                final int h = (int) (measuredWidth * percent);
                imageLayoutParams.height = h;
                templateLayoutParams.height = h;
                // Only the template view also gets an explicit width, pinned to the measured
                // width, so the fitCenter-loaded template fills the same box as the bitmap.
                templateLayoutParams.width = measuredWidth;
                templateImageLayoutParams.height = h;
                ivImage.setLayoutParams(imageLayoutParams);
                ivTemplate.setLayoutParams(templateLayoutParams);
                ivTemplateImage.setLayoutParams(templateImageLayoutParams);
                ivImage.setImageBitmap(bitmap);
                // context is cast to Activity, so this popup must be built with an Activity
                // context or the cast throws ClassCastException.
                Glide.with((Activity) context).load(uriString).fitCenter().into(ivTemplate);
                ivTemplateImage.setImageBitmap(bitmap);

                // Two 2-second fades run in opposite directions and reverse forever. While the
                // template fades out, the second copy of the bitmap fades in, and then they swap
                // back.
                AlphaAnimation alphaAnimationIn = new AlphaAnimation(0, 1);
                alphaAnimationIn.setDuration(2000);
                alphaAnimationIn.setRepeatMode(Animation.REVERSE);
                alphaAnimationIn.setRepeatCount(Animation.INFINITE);
                AlphaAnimation alphaAnimationOut = new AlphaAnimation(1, 0);
                alphaAnimationOut.setDuration(2000);
                alphaAnimationOut.setRepeatMode(Animation.REVERSE);
                alphaAnimationOut.setRepeatCount(Animation.INFINITE);
                ivTemplate.startAnimation(alphaAnimationOut);
                ivTemplateImage.startAnimation(alphaAnimationIn);
            }
        });
    }

    @Override
    public View generateCustomView(Void data) {
        View view = View.inflate(context, R.layout.pop_share_template, null);
        View btShareTemplate = view.findViewById(R.id.bt_share_template);
        View btShareImage = view.findViewById(R.id.bt_share_image);
        // Cancel only dismisses and never notifies the listener.
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btShareTemplate.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // With no listener, neither share button dismisses the popup; the tap is only
                // tracked.
                if (onChooseListener == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                onChooseListener.choose(true);
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btShareImage.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (onChooseListener == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                onChooseListener.choose(false);
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;
    }

    /**
     * Receives true for the template button and false for the image button.
     */
    public interface OnChooseListener {
        void choose(boolean isShareTemplate);
    }
}
