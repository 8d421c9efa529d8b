package com.eltator.ui.imageedit.pop;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.eltator.R;

/**
 * A template guide step: a hint shown at the control it points to (offset px below it); a tap on
 * the hint closes it and tells the caller.
 */
public class TemplateCircleGuidePopup {

    public static PopupWindow open(Activity activity, View parent, View target, int offset, @StringRes int text, Runnable onClick) {
        TextView hint = new TextView(activity);
        hint.setText(text);
        hint.setTextColor(activity.getResources().getColor(R.color.white));
        hint.setBackgroundColor(activity.getResources().getColor(R.color.black));
        hint.setPadding(24, 16, 24, 16);
        PopupWindow popup = new PopupWindow(hint, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        hint.setOnClickListener(v -> {
            popup.dismiss();
            if (onClick != null) {
                onClick.run();
            }
        });
        if (parent.getWindowToken() != null) {
            popup.showAsDropDown(target, 0, offset);
        }
        return popup;
    }
}
