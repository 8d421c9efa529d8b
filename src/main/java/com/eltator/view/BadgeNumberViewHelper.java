package com.eltator.view;

import android.view.View;
import android.widget.TextView;

/**
 * Unread message badges: a count shows as a number (more than 99 as "99+"), no count as an
 * empty dot.
 */
public class BadgeNumberViewHelper {

    private static final int MAX = 99;

    public static void updateShowMessageByHome(TextView badge, int count) {
        update(badge, count);
    }

    public static void updateShowMessageByMine(TextView badge, int count) {
        update(badge, count);
    }

    private static void update(TextView badge, int count) {
        if (badge == null) {
            return;
        }
        badge.setVisibility(View.VISIBLE);
        if (count <= 0) {
            badge.setText("");
        } else if (count > MAX) {
            badge.setText(MAX + "+");
        } else {
            badge.setText(String.valueOf(count));
        }
    }
}
