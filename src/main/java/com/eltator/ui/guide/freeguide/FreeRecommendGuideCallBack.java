/*
 * Notified with the step constant of the guide stage just completed.
 */
package com.eltator.ui.guide.freeguide;

public interface FreeRecommendGuideCallBack {
    void onFinishWhichRecommend(int recommendType);
}
