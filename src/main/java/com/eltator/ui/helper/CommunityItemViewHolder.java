/*
 * Passes one View between callers through a static slot; get returns it once and empties the slot.
 */
package com.eltator.ui.helper;

import android.view.View;

public class CommunityItemViewHolder {

    private static View COMMUNITY_ITEM_VIEW;

    public static View get() {
        View temp = COMMUNITY_ITEM_VIEW;
        COMMUNITY_ITEM_VIEW = null;
        return temp;
    }

    public static void set(View view) {
        COMMUNITY_ITEM_VIEW = view;
    }
}
