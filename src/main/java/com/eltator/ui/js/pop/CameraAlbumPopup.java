/*
 * Shows a bottom-anchored popup that offers camera, album or cancel, and reports the user's choice
 * through a listener. While the popup is open, the activity window is dimmed. open builds the
 * popup and wires the three buttons so that each one closes it. It also registers a dismiss
 * listener that calls dark to restore full window alpha. dark lowers the window alpha to 0.7 once
 * the show attempt has run.
 */
package com.eltator.ui.js.pop;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.eltator.R;
import com.eltator.ui.widget.VersaPopupWindow;

public class CameraAlbumPopup {
    public interface OnItemSelectListener {
        void onCamera();

        void onAlbum();
    }

    /**
     * Sets the alpha of the whole activity window and adds the dim-behind flag. Callers pass 0.7
     * to dim the window and 1.0 to restore it.
     */
    private static void dark(Activity context, float factor) {
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        params.alpha = factor;
        context.getWindow().setAttributes(params);
    }

    public static void open(Activity context, OnItemSelectListener listener) {
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pop_switch_camera_album, null);
        final PopupWindow popupWindow = new VersaPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // With focusable and outside-touchable enabled, this transparent background lets a touch
        // outside the popup close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(R.style.SwitchPopupAnim);

        // The listener is null-checked, so a null listener is accepted; the camera and album
        // buttons then only close the popup.
        contentView.findViewById(R.id.tvCamera).setOnClickListener((v) -> {
            if (listener != null) {
                listener.onCamera();
            }
            popupWindow.dismiss();
        });

        contentView.findViewById(R.id.tvAlbum).setOnClickListener((v) -> {
            if (listener != null) {
                listener.onAlbum();
            }
            popupWindow.dismiss();
        });

        contentView.findViewById(R.id.tv_cancle).setOnClickListener((v) -> {
            popupWindow.dismiss();
        });

        // Every way of closing the popup ends here, whether by a button or an outside touch, so
        // the window alpha is restored in each case.
        popupWindow.setOnDismissListener(() -> dark(context, 1.0f));

        try {
            popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dark(context, 0.7f);
    }
}
