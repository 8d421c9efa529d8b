/*
 * Callbacks a recommend picker fires: back to origin, item selected with two flags, and a loading
 * check.
 */
package com.eltator.ui.imageedit.secondop.recommend;

import com.eltator.ui.imageedit.secondop.recommend.model.RecommendItem;

public interface OnRecommendSelectedListener {
    void onOrigin();

    void onRecommendSelect(RecommendItem recommendItem, boolean goto_tab, boolean refresh);

    boolean onLoading();
}
