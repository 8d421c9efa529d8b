/*
 * Lets a TextView with clickable spans still pass taps on plain text to its own click listener or
 * to an ancestor's. getInstance creates one instance on first use and then reuses it.
 */
package com.eltator.util;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

public class CustomLinkMovementMethod extends LinkMovementMethod {
    private static CustomLinkMovementMethod sInstance;

    public static CustomLinkMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new CustomLinkMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        boolean handled = super.onTouchEvent(widget, buffer, event);

        //LinkMovementMethod只对ClickableSpan生效，如果handled为false，说明没有点击到可点击的span
        if (!handled && event.getAction() == MotionEvent.ACTION_UP) {
            View parent = widget;
            //不断的去寻找父类View，尝试触发performClick()，直到有View处理点击或没有父View为止
            while (!parent.performClick()) {
                ViewParent viewParent = parent.getParent();
                if (!(viewParent instanceof View)) {
                    return handled;
                }
                parent = (View) viewParent;
            }
        }

        return handled;
    }
}
